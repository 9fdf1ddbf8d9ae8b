/*
 * One page of the trial pager. If an engine was injected through setEngine, its OK button stores
 * "one" under "lastFragment" and advances the engine. The engine is not restored when the fragment
 * is recreated, so in that case a click does nothing.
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

public class OneFragment extends Fragment {
    private WillowEngine engine;

    public OneFragment() {
    }

    public void setEngine(WillowEngine engine) {
        this.engine = engine;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_trial_pager_fragment_one, container, false);
        Button ok = (Button) view.findViewById(R.id.ttpf1_btn_ok);
        ok.setOnClickListener(view1 -> {
            // The guard keeps clicks harmless when setEngine was never called.
            if (this.engine != null) {
                this.engine.addToContext("lastFragment", "one");
                this.engine.next();
            }
        });
        return view;
    }
}
