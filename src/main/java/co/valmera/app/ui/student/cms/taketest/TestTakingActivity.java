/*
 * Drives one TestSession from loading to submission. loadPaper fetches the paper, builds the
 * session and a QuestionNumbersAdapter over it, starts a CountDownTimer from the paper's minutes
 * and shows the first question. Each navigation handler changes the session and then calls
 * showQuestion, which rebuilds the question view and refreshes the number strip. submit can be
 * reached from the confirm dialog or from the timer running out. It sends the answers with the
 * seconds elapsed since loading, and the submitting flag keeps two submissions from running at
 * once. session is null until the paper arrives, and the public handlers return early until then.
 */
package co.valmera.app.ui.student.cms.taketest;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.tests.cms.CmsQuestionsModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.stdy.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A student takes a native (CMS) test (PARAM_TEST_ID, with the test server's access token
 * PARAM_CMS_ACT): the paper is loaded from the server, the student moves through the sections'
 * questions choosing options while the timer runs, and submits; when time is up the answers are
 * submitted as they are. The result is shown and the screen closes with RESULT_OK.
 */
public class TestTakingActivity extends BaseActivity implements QuestionNumbersAdapter.Listener {

    /** The extras InstructionsActivity opens this screen with. */
    public static final String PARAM_TEST_ID = "PARAM_TEST_ID";
    public static final String PARAM_CMS_ACT = "PARAM_CMS_ACT";

    @Inject
    DataManager dataManager;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.ll_timer)
    public View ll_timer;
    @BindView(R.id.tv_timer)
    public TextView tv_timer;
    @BindView(R.id.ll_section)
    public View ll_section;
    @BindView(R.id.tv_section)
    public TextView tv_section;
    @BindView(R.id.rv_questions)
    public RecyclerView rv_questions;
    @BindView(R.id.frame_ques_container)
    public FrameLayout frame_ques_container;
    @BindView(R.id.ll_prev)
    public View ll_prev;
    @BindView(R.id.iv_prev)
    public ImageView iv_prev;
    @BindView(R.id.tv_prev)
    public TextView tv_prev;
    @BindView(R.id.ll_next)
    public View ll_next;
    @BindView(R.id.tv_submit)
    public TextView tv_submit;

    /**
     * Holds the load and submit requests so onDestroy can dispose them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until the paper loads; every handler that reads it checks for that first.
     */
    private TestSession session;
    private QuestionNumbersAdapter adapter;
    private CountDownTimer timer;
    /**
     * The elapsedRealtime reading taken when the timer starts; the seconds sent on submit are
     * measured from it.
     */
    private long startedAt;
    /**
     * True while a submission is in flight. It blocks a second submit and lets back leave without
     * asking.
     */
    private boolean submitting;
    private int testId;
    private String cmsAccessToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_taking);
        getActivityComponent().inject(this);
        setUnbinder(ButterKnife.bind(this));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.ttaking3_take_test);
        }
        testId = getIntent().getIntExtra(PARAM_TEST_ID, 0);
        cmsAccessToken = getIntent().getStringExtra(PARAM_CMS_ACT);
        // The number strip scrolls sideways. Its adapter is only set once the paper has loaded.
        rv_questions.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        loadPaper();
    }

    private void loadPaper() {
        showLoading();
        disposables.add(dataManager.getCmsTestQuestions(testId, cmsAccessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    hideLoading();
                    CmsQuestionsModel.Paper paper = response.getData();
                    // Sections without questions are dropped, so a paper made only of empty
                    // sections counts as empty and the screen closes.
                    session = new TestSession(paper.getSections());
                    if (session.isEmpty()) {
                        showToastRes(R.string.ttaking3_no_questions);
                        finish();
                        return;
                    }
                    adapter = new QuestionNumbersAdapter(session, this);
                    rv_questions.setAdapter(adapter);
                    // The duration is in minutes: 45 becomes 2700000 ms.
                    startTimer(paper.getDuration() * 60_000L);
                    showQuestion();
                }, error -> {
                    hideLoading();
                    showError(errorText(error));
                    finish();
                }));
    }

    private void startTimer(long millis) {
        // The start time is recorded even when there is no time limit, so elapsed seconds are
        // still measured.
        startedAt = SystemClock.elapsedRealtime();
        // A zero or negative duration means no limit: the timer bar is hidden and nothing is
        // submitted automatically.
        if (millis <= 0) {
            ll_timer.setVisibility(View.GONE);
            return;
        }
        tv_timer.setText(TestSession.formatRemaining(millis));
        // Ticks once a second. onTick receives the time left, which TestSession formats.
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                tv_timer.setText(TestSession.formatRemaining(left));
            }

            @Override
            public void onFinish() {
                tv_timer.setText(TestSession.formatRemaining(0));
                showToastRes(R.string.ttaking3_time_up);
                // When time is up, whatever has been answered is submitted without asking for
                // confirmation.
                submit();
            }
        };
        timer.start();
    }

    /** Puts the current question and its options in the container and updates the bars. */
    private void showQuestion() {
        CmsQuestionsModel.Question question = session.currentQuestion();
        tv_section.setText(session.currentSection().getName());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // The padding is half the size of a number square, so the question page scales with the
        // strip.
        int pad = getResources().getDimensionPixelSize(R.dimen.ttaking3_question_number_size) / 2;
        content.setPadding(pad, pad, pad, pad);
        TextView number = new TextView(this);
        number.setText(getString(R.string.ttaking3_question_of, session.getQuestionIndex() + 1,
                session.currentSection().getQuestions().size()));
        content.addView(number);
        TextView text = new TextView(this);
        text.setText(question.getQuestion());
        content.addView(text);
        RadioGroup options = new RadioGroup(this);
        List<String> texts = question.getOptions();
        // -1 when unanswered, which matches no option index, so no button starts checked.
        int chosen = session.answerOf(question.getId());
        for (int i = 0; i < texts.size(); i++) {
            RadioButton option = new RadioButton(this);
            // RadioGroup tracks its checked button by id, so every button needs an id of its own.
            option.setId(View.generateViewId());
            option.setText(texts.get(i));
            option.setChecked(i == chosen);
            final int index = i;
            option.setOnClickListener(v -> {
                session.answer(question.getId(), index);
                ((RadioButton) v).setChecked(session.answerOf(question.getId()) == index);
                // Repaints the strip so the question number switches to the answered or unanswered
                // colour at once.
                adapter.notifyDataSetChanged();
            });
            options.addView(option);
        }
        content.addView(options);
        frame_ques_container.removeAllViews();
        frame_ques_container.addView(content);
        // At either end of the test the button is disabled and dimmed to 40% alpha.
        ll_prev.setEnabled(session.hasPrevious());
        ll_prev.setAlpha(session.hasPrevious() ? 1f : 0.4f);
        ll_next.setEnabled(session.hasNext());
        ll_next.setAlpha(session.hasNext() ? 1f : 0.4f);
        adapter.notifyDataSetChanged();
        // Scrolls to the current number; strip positions are indexes within the section.
        rv_questions.scrollToPosition(session.getQuestionIndex());
    }

    @Override
    public void onQuestionNumberClicked(int index) {
        // An out-of-range index leaves the question unchanged, but the page is still redrawn.
        session.selectQuestion(index);
        showQuestion();
    }

    /**
     * Lists the section names with the current one checked. Choosing one closes the dialog and
     * opens that section's first question.
     */
    public void onSectionsClicked() {
        if (session == null) return;
        String[] names = new String[session.getSections().size()];
        for (int i = 0; i < names.length; i++) names[i] = session.getSections().get(i).getName();
        new AlertDialog.Builder(this)
                .setTitle(R.string.ttaking3_select_section)
                .setSingleChoiceItems(names, session.getSectionIndex(), (dialog, which) -> {
                    dialog.dismiss();
                    session.selectSection(which);
                    showQuestion();
                })
                .show();
    }

    public void onPrevClicked() {
        if (session != null && session.previous()) showQuestion();
    }

    public void onNextClicked() {
        if (session != null && session.next()) showQuestion();
    }

    public void onSubmitClicked() {
        if (session == null) return;
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.ttaking3_submit_confirm, session.getAnswers().size(), session.totalQuestions()))
                .setPositiveButton(R.string.submit, (dialog, which) -> submit())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void submit() {
        if (submitting || session == null) return;
        submitting = true;
        // Stops the countdown so its onFinish cannot start a second submission after a manual one.
        if (timer != null) timer.cancel();
        // Whole seconds since the paper loaded, truncated: 125900 ms gives 125.
        long seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000;
        showLoading();
        disposables.add(dataManager.submitCmsTest(testId, cmsAccessToken, session.getAnswers(), seconds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    hideLoading();
                    // With no data in the response the result toast is skipped, but the screen
                    // still closes with RESULT_OK.
                    if (response.getData() != null) {
                        showToast(getString(R.string.ttaking3_result, response.getData().getScore(), response.getData().getTotalMarks()));
                    }
                    setResult(RESULT_OK);
                    finish();
                }, error -> {
                    hideLoading();
                    // A failed submission clears the flag so the student can try again. The timer
                    // is not restarted, so a retry only comes from the submit button.
                    submitting = false;
                    showError(errorText(error));
                }));
    }

    private String errorText(Throwable error) {
        // Non-Retrofit errors and empty server messages both fall back to the generic text.
        if (error instanceof RetrofitException && !((RetrofitException) error).getErrorMessage().isEmpty()) {
            return ((RetrofitException) error).getErrorMessage();
        }
        return getString(R.string.something_went_wrong);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Leaving mid-test asks first, as the answers are not submitted. */
    @Override
    public void onBackPressed() {
        // Before the paper loads, or while a submission is in flight, back leaves without asking.
        if (session == null || submitting) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.ttaking3_exit_confirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The timer is cancelled before finishing so its onFinish cannot submit after
                    // the student chose to leave.
                    if (timer != null) timer.cancel();
                    finish();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public ActivityComponent getViewModel() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancelling the countdown keeps onFinish from submitting from a destroyed screen;
        // clearing the disposables drops the pending requests.
        if (timer != null) timer.cancel();
        disposables.clear();
        super.onDestroy();
    }
}
