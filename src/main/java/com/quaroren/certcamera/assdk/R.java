package com.quaroren.certcamera.assdk;

public final class R
{
	public static final class array
	{
		public static final int idprovince = 0x7f060000;
		public static final int idprovincecode = 0x7f060001;
	}

	public static final class string
	{
		public static final int err_jsonexception = 0x7f070007;
		public static final int err_networkexception = 0x7f070006;
		public static final int err_serviceexception = 0x7f070005;
		public static final int idcard_err_all_digital = 0x7f070000;
		public static final int idcard_err_illegal_birthday = 0x7f070002;
		public static final int idcard_err_illegal_province = 0x7f070003;
		public static final int idcard_err_illegal_validatecode = 0x7f070004;
		public static final int idcard_err_len_not_match = 0x7f070001;
	}
}
