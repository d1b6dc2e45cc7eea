package co.valmera.app.ui.tutor.upgradepro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import co.valmera.stdy.R;

/**
 * The sheet shown to a batch owner whose premium plan has expired when they try a premium action:
 * it tells them to upgrade to the pro plan and closes on its button.
 */
public class UpgradeProTutorFragment extends BottomSheetDialogFragment {

    public static final String TAG = UpgradeProTutorFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgrade_pro_tutor, container, false);
        view.findViewById(R.id.btn_upgrade_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
