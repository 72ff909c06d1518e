package com.quaroren.app.communication;

public final class R {
	public static final class array {
		public static final int idprovince = 2131099648;
		public static final int idprovincecode = 2131099649;
	}

	public static final class string {
		public static final int err_jsonexception = 2131165191;
		public static final int err_networkexception = 2131165190;
		public static final int err_serviceexception = 2131165189;
		public static final int idcard_err_all_digital = 2131165184;
		public static final int idcard_err_illegal_birthday = 2131165186;
		public static final int idcard_err_illegal_province = 2131165187;
		public static final int idcard_err_illegal_validatecode = 2131165188;
		public static final int idcard_err_len_not_match = 2131165185;
	}
}
