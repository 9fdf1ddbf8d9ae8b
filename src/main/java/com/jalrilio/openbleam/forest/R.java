package com.jalrilio.openbleam.forest;

public final class R {
    public static final class color {
        public static final int colorPrimary = 0x7f05003f;
        public static final int lineSeparator = 0x7f05009a;
    }
    public static final class id {
        public static final int action_download = 0x7f08005e;
        public static final int cancel_button = 0x7f08022a;
        public static final int components_layout = 0x7f080335;
        public static final int contentFrame = 0x7f08033e;
        public static final int header_textView = 0x7f0805ad;
        public static final int item_detail_textView = 0x7f08066c;
        public static final int item_name_textView = 0x7f08066e;
        public static final int layout_draft = 0x7f0806bd;
        public static final int layout_not_synced = 0x7f0806c3;
        public static final int main_layout = 0x7f08071d;
        public static final int progress_layout = 0x7f0808e6;
        public static final int progress_message = 0x7f0808e7;
        public static final int reset_button = 0x7f080935;
        public static final int scrollView = 0x7f080981;
        public static final int submit_button = 0x7f080a79;
        public static final int toolbar = 0x7f080b55;
    }
    public static final class layout {
        public static final int form_data_item_view = 0x7f0b0061;
        public static final int form_data_preview_act = 0x7f0b0062;
        public static final int form_template_act = 0x7f0b0063;
        public static final int form_template_item_view = 0x7f0b0064;
        public static final int header_date_view = 0x7f0b006a;
    }
    public static final class menu {
        public static final int form_preview_menu = 0x7f0c0001;
    }
    public static final class string {
        public static final int common_ok_button = 0x7f110085;
        public static final int error_account_disabled_message = 0x7f1100ad;
        public static final int error_account_disabled_title = 0x7f1100ae;
        public static final int error_connection_title = 0x7f1100b4;
        public static final int error_no_connection_message = 0x7f1100b9;
        public static final int error_unauthorized_message = 0x7f1100c7;
        public static final int error_unauthorized_title = 0x7f1100c8;
        public static final int error_unknown_message = 0x7f1100ca;
        public static final int error_unknown_title = 0x7f1100cb;
        public static final int form_data_list_activity_title = 0x7f1100db;
        public static final int form_data_list_title = 0x7f1100dc;
        public static final int form_data_load_error_message = 0x7f1100dd;
        public static final int form_data_share_file_name = 0x7f1100df;
        public static final int form_dialog_ok_button = 0x7f1100e0;
        public static final int form_draft_apply_action = 0x7f1100e1;
        public static final int form_draft_apply_message = 0x7f1100e2;
        public static final int form_draft_reset_button = 0x7f1100e3;
        public static final int form_draft_reset_message = 0x7f1100e4;
        public static final int form_draft_reset_success = 0x7f1100e5;
        public static final int form_draft_saved = 0x7f1100e6;
        public static final int form_draft_saving = 0x7f1100e7;
        public static final int form_error_title = 0x7f1100e8;
        public static final int form_exit_cancel = 0x7f1100e9;
        public static final int form_exit_confirm = 0x7f1100ea;
        public static final int form_exit_message = 0x7f1100eb;
        public static final int form_exit_neutral = 0x7f1100ec;
        public static final int form_exit_no = 0x7f1100ed;
        public static final int form_exit_yes = 0x7f1100ef;
        public static final int form_load_error_message = 0x7f1100f5;
        public static final int form_send_cancel_button = 0x7f110101;
        public static final int form_send_confirmation_message = 0x7f110102;
        public static final int form_send_error_message = 0x7f110103;
        public static final int form_send_loading = 0x7f110104;
        public static final int form_send_save_locally_error_message = 0x7f110105;
        public static final int form_send_send_button = 0x7f110106;
        public static final int form_send_success_message = 0x7f110107;
        public static final int form_send_title = 0x7f110108;
        public static final int form_template_list_title = 0x7f11010b;
        public static final int form_validation_field_mandatory = 0x7f11010c;
        public static final int form_validation_generic = 0x7f11010d;
        public static final int form_validation_picker_mandatory = 0x7f11010f;
        public static final int form_validation_select_mandatory = 0x7f110110;
        public static final int form_validation_signature_mandatory = 0x7f110111;
    }
    public static final class style {
        public static final int AlertDialogStyle = 0x7f120004;
    }
}
