/*
 * Holds one optional on/off setting per barcode format for the barcode scanner task, declared as
 * Willow properties whose field names match the ZXing BarcodeFormat constant names. Every field is
 * a String typed as SMART_BOOLEAN, so the class only stores the raw values and does not parse them
 * or apply the 'defaultActivation' fallback itself. Lombok generates the accessors and value
 * methods, and fields stay null until set.
 */
package com.jalrilio.openbleam.willow.tasks.BarcodeScanner;

import com.jalrilio.openbleam.willow.annotations.Type;
import com.jalrilio.openbleam.willow.annotations.WillowProperty;

import lombok.Data;

@Data
public class FormatSet {
    /**
     * Lombok keeps the uppercase name after the prefix, so this field is reached through getAZTEC
     * and setAZTEC; renaming a field changes its accessor names too.
     */
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the AZTEC codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String AZTEC;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the CODABAR codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String CODABAR;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the CODE_39 codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String CODE_39;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the CODE_93 codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String CODE_93;
    /**
     * Digits and underscores stay in the accessor names, for example getCODE_128 and setCODE_128.
     */
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the CODE_128 codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String CODE_128;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the DATA_MATRIX codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String DATA_MATRIX;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the EAN_8 codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String EAN_8;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the EAN_13 codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String EAN_13;
    /**
     * Like every field here it has no initializer, so a value that was never set reads as null,
     * not as false.
     */
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the ITF codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String ITF;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the MAXICODE codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String MAXICODE;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the PDF_417 codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String PDF_417;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the QR_CODE codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String QR_CODE;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the RSS_14 codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String RSS_14;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the RSS_EXPANDED codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String RSS_EXPANDED;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the UPC_A codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String UPC_A;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the UPC_E codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String UPC_E;
    @WillowProperty(type = Type.SMART_BOOLEAN, optional = true, description = "Indicates whether the UPC_EAN_EXTENSION codes are activated or not. Defaults to the value of 'defaultActivation'.")
    private String UPC_EAN_EXTENSION;
}
