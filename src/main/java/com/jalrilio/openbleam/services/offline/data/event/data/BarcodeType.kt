/*
 * Barcode formats that a BarcodeComponentData can list in barcodeTypes.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

enum class BarcodeType {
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
