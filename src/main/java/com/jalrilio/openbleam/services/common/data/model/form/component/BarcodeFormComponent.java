/*
 * Describes a barcode form field whose editable value is a String, tagged with the BARCODE
 * component type and carrying the list of barcode symbologies the field accepts.
 */
package com.jalrilio.openbleam.services.common.data.model.form.component;

import java.util.List;

/**
 * Form component definition to display a barcode field
 */
public class BarcodeFormComponent extends EditableFormComponent<String> {

  /**
   * Stored as the reference passed in, so null or an empty list reaches getBarcodeTypes unchanged.
   */
  private List<BarcodeType> barcodeTypes;

  public BarcodeFormComponent(String name, boolean mandatory, boolean readOnly, String value, List<BarcodeType> barcodeTypes) {
    super(FormComponentType.BARCODE, name, mandatory, readOnly, value);
    this.barcodeTypes = barcodeTypes;
  }

  public List<BarcodeType> getBarcodeTypes() {
    return barcodeTypes;
  }

  public enum BarcodeType {
    AZTEC,
    CODE_128,
    CODE_39,
    CODE_93,
    DATA_MATRIX,
    EAN_13,
    EAN_8,
    ITF,
    PDF_417,
    QR,
    UPC_E
  }
}
