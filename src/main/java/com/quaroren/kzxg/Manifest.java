package com.quaroren.kzxg;

/** 
 * 权限申明。
 */
public final class Manifest {
    /**
     * Holds the permission string as a constant so code can use it by name.
     */
    public static final class permission {
        /** 提供位置信息服务 */
		public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
