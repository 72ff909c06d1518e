package com.quaroren.asynctask;

public final class R {
    public static final class array {
        public static final int idprovince = 0x7f060000;
        public static final int idprovincecode = 0x7f060001;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f02000e;
        public static final int loading01 = 0x7f02001b;
    }
    public static final class id {
        public static final int o_gifview = 0x7f0b0031;
    }
    public static final class layout {
        public static final int asynctask_gifview = 0x7f030002;
    }
    public static final class string {
        public static final int app_name = 0x7f070014;
        public static final int at_btn_cancel = 0x7f07001d;
        public static final int at_err_as_internal = 0x7f07001c;
        public static final int at_err_as_protocol_illegal400 = 0x7f070019;
        public static final int at_err_as_protocol_illegal401 = 0x7f07001a;
        public static final int at_err_as_protocol_illegal404 = 0x7f07001b;
        public static final int at_err_as_protocol_illegalentity = 0x7f070018;
        public static final int at_err_connection_server = 0x7f070016;
        public static final int at_err_network_abnormal = 0x7f070017;
        public static final int err_jsonexception = 0x7f070007;
        public static final int err_networkexception = 0x7f070006;
        public static final int err_serviceexception = 0x7f070005;
        public static final int idcard_err_all_digital = 0x7f070000;
        public static final int idcard_err_illegal_birthday = 0x7f070002;
        public static final int idcard_err_illegal_province = 0x7f070003;
        public static final int idcard_err_illegal_validatecode = 0x7f070004;
        public static final int idcard_err_len_not_match = 0x7f070001;
        public static final int libary_name = 0x7f070015;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int at_dialog = 0x7f080002;
    }
}
