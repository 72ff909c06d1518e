/*
 * Robolectric tests of FixLenghtQueue's length handling, of PCertType surviving a Parcel round
 * trip with a nested child type and a parameter, and of StringUtils.ToSBC converting half-width
 * characters to full width.
 */
package com.prileria.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;

import com.quaroren.bean.cert.CertParamType;
import com.quaroren.bean.cert.CertParamValue;
import com.quaroren.bean.cert.CertType;
import com.quaroren.credentials.asservice.entity.PCertParamType;
import com.quaroren.credentials.asservice.entity.PCertType;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

	@Test
	public void fixLenghtQueueGrowsPastItsLengthForTheDistanceCheck() {
		FixLenghtQueue<Integer> distances = new FixLenghtQueue<Integer>(15);
		// Appends 1 to 20 in order, five more than the queue's length of 15.
		for (int i = 1; i <= 20; i++) {
			distances.append(i);
		}
		// CredCamEvaluator.distanceDetect waits for size() > 15
		assertEquals(16, distances.size());
		// Sixteen items are kept, 5 through 20, so the oldest left is 5.
		assertEquals(Integer.valueOf(5), distances.peek());
	}

	@Test
	public void certTypeTravelsThroughParcelWithChildsAndParams() {
		CertParamValue value = new CertParamValue();
		value.setId(7);
		value.setValue("blue");
		CertParamType param = new CertParamType();
		param.setName("bg");
		param.setValues(new CertParamValue[] { value });
		CertType child = new CertType();
		child.setName("child");
		PCertType type = new PCertType();
		type.setName("passport");
		type.setChilds(Collections.singleton(child));
		type.setParams(Collections.<CertParamType> singleton(param));

		Parcel parcel = Parcel.obtain();
		type.writeToParcel(parcel, 0);
		// Rewinds before reading, because writing left the position at the end of the data.
		parcel.setDataPosition(0);
		PCertType back = PCertType.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		CertType backChild = back.getChilds().iterator().next();
		assertEquals("child", backChild.getName());
		// A child built without childs comes back with null, not an empty collection.
		assertNull(backChild.getChilds());
		CertParamType backParam = back.getParams().iterator().next();
		// A plain CertParamType goes in and comes back as the parcelable subclass PCertParamType.
		assertEquals(PCertParamType.class, backParam.getClass());
		assertEquals("blue", backParam.getValues()[0].getValue());
	}

	@Test
	public void toSBCWidensHalfWidthCharacters() {
		// a, B, 1 and ! become U+FF41, U+FF22, U+FF11 and U+FF01, the space becomes U+3000, and 中,
		// already full width, is kept.
		assertEquals("\uff41\uff22\u3000\uff11\uff01中", StringUtils.ToSBC("aB 1!中"));
		// A null input gives null rather than an exception.
		assertNull(StringUtils.ToSBC(null));
	}
}
