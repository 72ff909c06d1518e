/*
 * Gathers the outcome of checking one photo. It holds a pass flag, the photo's name and id, an
 * overall offset-and-angle record, three PhotoData point sets for the person, head and body, and a
 * PhotoFullDeviation of offsets from the centre. Nothing is computed here: a caller fills each
 * part through its setter, and the flag is not derived from the other fields.
 */
package com.quaroren.bean.cert.model;

/**  描述照片校验的信息 */ 
public class PhotoCheckInfo { 
   /**
    * Defaults to false, so a new instance reads as not valid until setValid(true) is called.
    */
   private boolean isValid;//合格
   private String photoName;
   private long photoId;
   
   /**
    * Held through the interface, so any IDeviationAndAngle implementation, such as
    * DeviationAndAngle, can be stored. It is null until set.
    */
   private IDeviationAndAngle grative_DeviationAndAngle; 
   /**
    * Each nested object is null until its setter is called. The setter keeps the given reference,
    * so later edits to that object show through this one.
    */
   private PhotoData man_PhotoData;//照片数据对象
   private PhotoData head_PhotoData; //头像数据对象
   private PhotoData body_PhotoData;//躯干数据对象
   private PhotoFullDeviation photoFullDeviation;//  各个点到中心的偏移量数据对象

public boolean isValid() {
	return isValid;
}

public void setValid(boolean isValid) {
	this.isValid = isValid;
}

public PhotoData getMan_PhotoData() {
	return man_PhotoData;
}

public void setMan_PhotoData(PhotoData man_PhotoData) {
	this.man_PhotoData = man_PhotoData;
}

public PhotoData getHead_PhotoData() {
	return head_PhotoData;
}

public void setHead_PhotoData(PhotoData head_PhotoData) {
	this.head_PhotoData = head_PhotoData;
}

public PhotoData getBody_PhotoData() {
	return body_PhotoData;
}

public void setBody_PhotoData(PhotoData body_PhotoData) {
	this.body_PhotoData = body_PhotoData;
}

public IDeviationAndAngle getGrative_DeviationAndAngle() {
	return grative_DeviationAndAngle;
}

public void setGrative_DeviationAndAngle(IDeviationAndAngle grative_DeviationAndAngle) {
	this.grative_DeviationAndAngle = grative_DeviationAndAngle;
}

public PhotoFullDeviation getPhotoFullDeviation() {
	return photoFullDeviation;
}

public void setPhotoFullDeviation(PhotoFullDeviation photoFullDeviation) {
	this.photoFullDeviation = photoFullDeviation;
}

public long getPhotoId() {
	return photoId;
}

public void setPhotoId(long photoId) {
	this.photoId = photoId;
}

public String getPhotoName() {
	return photoName;
}

public void setPhotoName(String photoName) {
	this.photoName = photoName;
}

   
}
