/*
 * Checks, module by module, that no two codes of UserErrCode or CertErrCode share a number; a
 * repeated number fails with the message of the second entry that carries it.
 */
package com.quaroren.bean.err;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ErrCodeTest {

	@Test
	public void eachCodeNamesOneErrorOfItsModule() {
		for (ModuleErrCode[] module : new ModuleErrCode[][] { UserErrCode.values(), CertErrCode.values() }) {
			Set<Integer> codes = new HashSet<Integer>();
			for (ModuleErrCode code : module) {
				assertTrue(code.getErrMsg(), codes.add(code.getErrCode()));
			}
		}
	}
}
