/*
 * Builds access-server URLs from the base ASURL, read from the kzxg.access.url system property
 * with a default. Each thread keeps one StringBuffer that holds just that base. Every public
 * method creates it lazily, appends its suffix, returns the resulting string, and in a finally
 * block truncates the buffer back to pos. That truncation is what lets the next call on the same
 * thread start again from the bare base.
 */
package com.quaroren.asclient;

public class AccessServer {

	private static final String serverName = "/appserver/";

	private static final String ASURL = System.getProperty("kzxg.access.url", "http://photo-service.example:8811/certserver//");

	private static final String FETCHIMAGE = "as/sec/photo/getImgaeByURL?photoNumber=";
	
	private static final String TYPE = "&type=";
	
	/**
	 * Length of the base URL and the truncation point that every finally block restores; the base
	 * is fixed at class load.
	 */
	private static final int pos = ASURL.length();
	
	/**
	 * Per-thread buffer, so appends from concurrent threads never interleave in one builder.
	 */
	private static ThreadLocal<StringBuffer> tlsb = new ThreadLocal<StringBuffer>();

	public static enum PhotoType{
		/**
		 * The number is what fetchPhoto sends as the type parameter.
		 */
		CertPhoto(1), TailorableId(2), Receipt(3);

		private int value;

		PhotoType(int value){this.value = value;}

		public int getValue() {
			return value;
		}

	}
	
	public static final String PicUrls(String picIconUrl) {
		if(tlsb.get() == null){
			tlsb.set(new StringBuffer(ASURL));
		}
		
		try{
			return tlsb.get().append(picIconUrl).toString();
		}finally{
			tlsb.get().delete(pos, tlsb.get().length());
		}
	}
	
	private AccessServer() {}
	
	public static final String fetchPhoto(String picNumber, PhotoType photoType) {
		if(tlsb.get() == null){
			tlsb.set(new StringBuffer(ASURL));
		}
		
		try{
			// For example, picNumber "A1" with Receipt yields the base followed by
			// "as/sec/photo/getImgaeByURL?photoNumber=A1&type=3".
			return tlsb.get().append(FETCHIMAGE).append(picNumber).append(TYPE).append(photoType.getValue()).toString();
		}finally{
			tlsb.get().delete(pos, tlsb.get().length());
		}
	}
	
	public static final String append(String endpoint) {
		if(tlsb.get() == null){
			tlsb.set(new StringBuffer(ASURL));
		}
		
		try{
			return tlsb.get().append(endpoint).toString();
		}finally{
			tlsb.get().delete(pos, tlsb.get().length());
		}
	}
	
	public static final String splitAs() {
		if(tlsb.get() == null){
			// the shared buffer must always start with the full ASURL
			tlsb.set(new StringBuffer(ASURL));
		}
		
		try{
			String[] strs = tlsb.get().toString().split(":");
			String asUrl;
			if (strs.length > 2) {
				asUrl = strs[0] + ":" + strs[1];
			} else {
				// With fewer than three parts, the last serverName.length() + 1 characters, that
				// is 12, are cut from the end of the base.
				asUrl = tlsb.get().toString().substring(0, pos - serverName.length() - 1);
			}
			return asUrl;
		}finally{
			tlsb.get().delete(pos, tlsb.get().length());
		}
	}

}
