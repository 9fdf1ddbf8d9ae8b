/*
 * The middle page of the trial pager. If an engine was set, its OK button stores "two" under
 * "lastFragment" and advances the engine. The engine is set only through setEngine and does not
 * survive fragment recreation, so until then clicks are ignored.
 */
package com.jalrilio.openbleam.willow.tasks.TrialPager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.WillowEngine;

public class TwoFragment extends Fragment {
    private WillowEngine engine;

    public TwoFragment() {
    }

    public void setEngine(WillowEngine engine) {
        this.engine = engine;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_trial_pager_fragment_two, container, false);
        Button ok = (Button) view.findViewById(R.id.ttpf2_btn_ok);
        ok.setOnClickListener(view1 -> {
            // Without this null check, a click before setEngine would throw.
            if (this.engine != null) {
                this.engine.addToContext("lastFragment", "two");
                this.engine.next();
            }
        });
        return view;
    }
}
