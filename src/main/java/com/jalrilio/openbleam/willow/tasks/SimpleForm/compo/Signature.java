/*
 * Wraps a signature pad as a form component whose value is a saved image of the drawing. getValue
 * writes the drawing as a JPEG under the app's private files directory and returns a SignaturePath
 * holding its absolute path. It returns null when nothing was drawn or the save fails. The error
 * label starts hidden and is toggled by showError and hideError.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.compo;

import android.graphics.Bitmap;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.Component;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.SimpleFormInstance;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.shared.SignaturePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class Signature extends Component {
    private final View root;
    private final SignaturePad signaturePad;
    private final TextView errorTextView;

    public Signature(Map<String, Object> config, SimpleFormInstance formInstance) {
        super(config, formInstance);

        root = formInstance.getInflater().inflate(R.layout.component_signature, null);
        signaturePad = (SignaturePad) root.findViewById(R.id.csig_pad);
        errorTextView = (TextView) root.findViewById(R.id.csig_txt_error);
        errorTextView.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public Object getValue() {
        // An empty pad gives null, the same result as a failed save, so callers cannot tell the
        // two apart.
        if (signaturePad.isEmpty()) {
            return null;
        }

        File signDir = new File(form.getAndroidContext().getFilesDir(), "signatures");
        // mkdirs runs only when the folder is missing; a failure to create it ends with null.
        if (!signDir.exists() && !signDir.mkdirs()) {
            return null;
        }

        // A random UUID name means every call writes a new file rather than overwriting an earlier
        // one.
        File signFile = new File(signDir, UUID.randomUUID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(signFile)) {
            // JPEG quality 90 on the 0 to 100 scale; try-with-resources closes the stream even
            // when writing fails.
            signaturePad.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }

        SignaturePath signaturePath = new SignaturePath();
        signaturePath.setPath(signFile.getAbsolutePath());
        return signaturePath;
    }

    @Override
    protected void showError(Spanned message) {
        errorTextView.setText(message);
        errorTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideError() {
        errorTextView.setVisibility(View.GONE);
    }

    @Override
    public boolean produceValue() {
        return true;
    }
}
