/*
 * Declares sort columns as a column-to-direction map, added by string or integer code.
 */
package com.xf.cloudalbum.param;

import java.util.Map;

public interface ISortParam {
	
	public Map<String,String> getSorts();
	
	public void addSort(String column,String sort);
	
	public void addSort(String column,int sort);

}
