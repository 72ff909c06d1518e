/*
 * Serializable base contract for beans that record their creation and last update times.
 */
package com.xf.cloudalbum.bean;

import java.io.Serializable;
import java.util.Date;

public interface ICloudAlbumBean extends Serializable {

	Date getCreatedTime();

	void setCreatedTime(Date createdTime);

	Date getUpdatedTime();

	void setUpdatedTime(Date updatedTime);

}
