/*
 * newInstance stores the user id, name and balance in the arguments, and onCreateView reads the
 * balance back to label the sheet and to check the entry. A valid tap calls redeem, which posts
 * the user id and coin count through the data layer off the main thread and handles the reply on
 * it. On success the reply's balances go to the listener set by setListener and the sheet closes.
 * On failure only a toast appears. Pending calls sit in one container that is cleared with the
 * view.
 */
package common.app.core.ui.screens.credits;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonObject;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.stdy.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Bottom sheet to redeem coins for SMS credits: the user enters how many of their coins to redeem
 * (at least one, at most their balance); the server credits the SMS and the listener gets the new
 * balance and the SMS credited.
 */
public class SmsRechargeBottomSheet extends BottomSheetDialogFragment {

    public interface RedeemListener {
        void onCreditsRedeemed(int allCredits, int smsCredits);
    }

    /**
     * Argument keys that newInstance writes and the sheet reads, so both sides must use the same
     * constants.
     */
    private static final String PARAM_USER_ID = "PARAM_USER_ID";
    private static final String PARAM_USER_NAME = "PARAM_USER_NAME";
    private static final String PARAM_CREDITS = "PARAM_CREDITS";

    private RedeemListener listener;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static SmsRechargeBottomSheet newInstance(int userId, String userName, int credits) {
        SmsRechargeBottomSheet sheet = new SmsRechargeBottomSheet();
        Bundle args = new Bundle();
        args.putInt(PARAM_USER_ID, userId);
        args.putString(PARAM_USER_NAME, userName);
        args.putInt(PARAM_CREDITS, credits);
        sheet.setArguments(args);
        return sheet;
    }

    public void setListener(RedeemListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_redeem_coins, container, false);
        // The balance is the upper bound for the entry check below, read once when the view is
        // built.
        int credits = requireArguments().getInt(PARAM_CREDITS);
        ((TextView) view.findViewById(R.id.tv_coins_available)).setText(getString(R.string.coins_available, credits));
        EditText etCoins = view.findViewById(R.id.et_coins);
        view.findViewById(R.id.tv_redeem).setOnClickListener(v -> {
            String text = etCoins.getText().toString().trim();
            // Anything that is not purely digits, is empty, or has ten or more digits becomes 0
            // and fails the check. Nine digits always fit an int, so parseInt cannot overflow.
            // Example: with a balance of 50, "60" parses to 60 and is refused, "12a" becomes 0 and
            // is refused, and "30" passes.
            int coins = TextUtils.isDigitsOnly(text) && !text.isEmpty() && text.length() < 10 ? Integer.parseInt(text) : 0;
            if (coins < 1 || coins > credits) {
                etCoins.setError(getString(R.string.enter_coins_to_redeem, credits));
                return;
            }
            redeem(coins);
        });
        return view;
    }

    private void redeem(int coins) {
        DataManager dataManager = ValmeraApplication.getInstance().userRepository;
        JsonObject body = new JsonObject();
        body.addProperty("userId", requireArguments().getInt(PARAM_USER_ID));
        body.addProperty("coins", coins);
        disposables.add(dataManager.redeemCredits(dataManager.getAccessToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (listener != null)
                        listener.onCreditsRedeemed(response.getData().getCredits(), response.getData().getSmsCredits());
                    // The sheet closes only on success; on failure it stays open so the user can
                    // change the number.
                    dismiss();
                }, throwable -> {
                    // The reply may arrive after the sheet has lost its context, and then no toast
                    // is shown.
                    if (getContext() != null)
                        Toast.makeText(getContext(), throwable instanceof RetrofitException
                                ? ((RetrofitException) throwable).getErrorMessage() : getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }));
    }

    @Override
    public void onDestroyView() {
        // clear disposes a redemption still in flight so its callbacks never touch a torn-down
        // view, yet leaves the container usable if the view is created again.
        disposables.clear();
        super.onDestroyView();
    }
}
