package com.jalrilio.openbleam.forest.components;

public final class R {
    public static final class color {
        public static final int colorPrimary = 0x7f05003f;
        public static final int opacity_10 = 0x7f0500f5;
        public static final int red_65 = 0x7f050105;
    }
    public static final class drawable {
        public static final int ic_broken_image_black_48dp = 0x7f0700b0;
    }
    public static final class id {
        public static final int component_barcode_button = 0x7f080318;
        public static final int component_barcode_editText = 0x7f080319;
        public static final int component_barcode_textView_title = 0x7f08031a;
        public static final int component_barcode_tooltip_textView = 0x7f08031b;
        public static final int component_checkbox_switch = 0x7f08031c;
        public static final int component_checkbox_textView = 0x7f08031d;
        public static final int component_datepicker_button = 0x7f08031e;
        public static final int component_datepicker_label_textView = 0x7f08031f;
        public static final int component_divider_textView = 0x7f080320;
        public static final int component_imagegroup_gridView = 0x7f080321;
        public static final int component_imagegroup_imageView = 0x7f080322;
        public static final int component_imagegroup_textView = 0x7f080323;
        public static final int component_imagepicker_button = 0x7f080324;
        public static final int component_imagepicker_item_fab = 0x7f080325;
        public static final int component_imagepicker_item_imageView = 0x7f080326;
        public static final int component_imagepicker_list = 0x7f080327;
        public static final int component_imagepicker_textView = 0x7f080328;
        public static final int component_inputtext_editText = 0x7f080329;
        public static final int component_inputtext_textView = 0x7f08032a;
        public static final int component_inputtext_tooltip_textView = 0x7f08032b;
        public static final int component_layout_pickers = 0x7f08032c;
        public static final int component_selectlist_textView = 0x7f08032d;
        public static final int component_selectlist_textView_selection = 0x7f08032e;
        public static final int component_signature_pad = 0x7f08032f;
        public static final int component_signature_reset_button = 0x7f080330;
        public static final int component_signature_textView = 0x7f080331;
        public static final int component_textView = 0x7f080332;
        public static final int component_textView_empty = 0x7f080333;
        public static final int component_text_textView = 0x7f080334;
        public static final int imageView_signature = 0x7f08062a;
    }
    public static final class layout {
        public static final int component_barcode_layout = 0x7f0b002b;
        public static final int component_checkbox_layout = 0x7f0b002e;
        public static final int component_compositepickers_layout = 0x7f0b002f;
        public static final int component_datepicker_layout = 0x7f0b0030;
        public static final int component_divider_layout = 0x7f0b0031;
        public static final int component_imagegroup_gallery_item = 0x7f0b0034;
        public static final int component_imagegroup_layout = 0x7f0b0035;
        public static final int component_imagepicker_item = 0x7f0b0036;
        public static final int component_imagepicker_layout = 0x7f0b0037;
        public static final int component_inputtext_layout = 0x7f0b0038;
        public static final int component_selectlist_layout = 0x7f0b003d;
        public static final int component_signature_layout = 0x7f0b003f;
        public static final int component_text_layout = 0x7f0b0044;
    }
    public static final class string {
        public static final int form_imagepicker_item_deleted_message = 0x7f1100f0;
        public static final int form_imagepicker_item_deleted_undo = 0x7f1100f1;
        public static final int form_input_numeric_tips = 0x7f1100f2;
        public static final int form_input_text_email_format_invalid = 0x7f1100f3;
        public static final int form_input_text_password_length_range = 0x7f1100f4;
        public static final int form_picture_select_camera = 0x7f1100f7;
        public static final int form_picture_select_library = 0x7f1100fc;
        public static final int form_picture_select_source = 0x7f1100ff;
        public static final int form_selectpicker_spinner_dialog_title = 0x7f110100;
        public static final int form_validation_invalid_range2 = 0x7f11010e;
    }
    public static final class style {
        public static final int AlertDialogStyle = 0x7f120004;
        public static final int DatePickerStyle = 0x7f120101;
        public static final int Matisse_Forest = 0x7f120114;
    }
}
