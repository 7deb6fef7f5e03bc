/*
 * Runs the risk questionnaire. loadView opens a ConfirmDialog of type 512 for the trader, and
 * submitTransfer inflates the question layout, wires the next and return buttons and asks for the
 * questions. The question reply creates one radio button per Question.nextId, and these buttons
 * are reused for every question. showQuestion shows the current question and appends the previous
 * answer to answerBuilder. NextClickListener advances questionIndex and submits the answers on the
 * last step. The result reply stores riskLevel in a static field that RiskResultPage reads.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.trade.model.Question;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.brameria.gpad.R;

import java.util.Vector;

public final class RiskEvaluationPage extends TradePage {

    private TextView questionView;
    RadioGroup answerGroup;
    Button nextButton;
    private Button returnButton;
    private Vector questions;
    private int questionCount;
    /**
     * Index of the question on screen, moved only by NextClickListener. showQuestion uses it both
     * to record the previous answer and to pick the question to show.
     */
    protected int questionIndex;
    private int startIndex = 0;
    private int pageSize = 30;
    /**
     * Zero-based index of the checked option, kept current by RadioCheckedListener.
     */
    int selectedOption = 0;
    private Vector optionButtons = new Vector();
    StringBuilder answerBuilder = new StringBuilder();
    private Boolean hasOptions = false;
    /**
     * Static, so it outlives this page and is what RiskResultPage shows. It stays null until a
     * result reply arrives.
     */
    public static String riskLevel;

    public RiskEvaluationPage(LinearLayout container, TradeBaseActivity activity) {
        super(container, activity);
    }

    @Override
    public final void loadView() {
        this.container.removeAllViews();
        String accountId = TradeSession.getTraderName();
        new ConfirmDialog(activity, 512, accountId);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 12185) {
            this.questions = (Vector) msg.obj;
            this.questionCount = this.questions.size();
            if (this.questions != null && this.questionCount > 0) {
                String logStr = "max option count: " + Question.nextId;
                Logger.clearLog();
                // Question.nextId sets how many buttons are made, the largest option count per the
                // log text. Each later question shows only as many buttons as it has options.
                int size = Question.nextId;

                // radio ids follow the group id so the checked option can be derived from it
                for (int i = 0; i < size; ++i) {
                    RadioButton tempRadio = new RadioButton(this.activity);
                    tempRadio.setId(this.answerGroup.getId() + i + 1);
                    this.answerGroup.addView(tempRadio);
                    this.optionButtons.add(tempRadio);
                }

                this.answerGroup.setOnCheckedChangeListener(new RadioCheckedListener(this));
            }

            // Runs even when the vector is empty; with questionCount 0, nothing is shown.
            this.showQuestion();
        } else if (msg.what == 12187) {
            riskLevel = (String) msg.obj;
            Logger.releaseResources();
            CommonUtils.createDialog(activity, "信息提示", "答题成功！您当前的风险等级为：" + riskLevel, "返回", null, new ResultDialogListener(this), null).show();
        }

    }

    protected final void showQuestion() {
        // record the answer to the question just left
        if (this.questionIndex > 0 && this.questionIndex <= this.questionCount) {
            // The +1 makes the zero-based choice one-based, and each answer ends with ",;", so
            // picks 2, 1, 3 build "2,;1,;3,;".
            this.answerBuilder.append(this.selectedOption + 1);
            this.answerBuilder.append(",;");
            String msg = this.answerBuilder.toString();
            Logger.releaseResources();
        }

        if (this.questionCount > this.questionIndex) {
            Question question = (Question) this.questions.get(this.questionIndex);
            int viewsIndex;
            int optionIndex;
            if (question != null) {
                this.questionView.setText(question.text);
                viewsIndex = 0;

                // Labels fill the buttons from index 0. Afterwards the first button is checked,
                // which resets selectedOption to 0 through RadioCheckedListener when another
                // button was checked.
                for (optionIndex = 0; optionIndex < question.optionLabels.size(); ++optionIndex) {
                    if (this.hasOptions.booleanValue() == false) {
                        this.hasOptions = true;
                    }

                    String optionStr = (String) question.optionLabels.get(optionIndex);
                    ((RadioButton) this.optionButtons.get(viewsIndex)).setVisibility(View.VISIBLE);
                    ((RadioButton) this.optionButtons.get(viewsIndex)).setText(optionStr);
                    ++viewsIndex;
                }

                ((RadioButton) this.optionButtons.get(0)).setChecked(true);

                // Leftover buttons are set INVISIBLE, not GONE, so they keep their space in the
                // group.
                for (; viewsIndex < this.optionButtons.size(); ++viewsIndex) {
                    RadioButton radio = (RadioButton) this.optionButtons.get(viewsIndex);
                    if (radio != null) {
                        radio.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // On the last question the label becomes the complete string. NextClickListener
            // compares against it to submit instead of advancing.
            if (this.questionIndex == this.questionCount - 1) {
                this.nextButton.setText(R.string.complete);
            }
        }

    }

    @Override
    public final void refreshTable() {
    }

    @Override
    public final void submitTransfer() {
        LinearLayout container = (LinearLayout) this.inflater.inflate(R.layout.transaction_fund_risk_evaluation, null);
        this.container.addView(container);
        this.questionView = (TextView) container.findViewById(R.id.tvQuestion);
        this.answerGroup = (RadioGroup) container.findViewById(R.id.ansRadioGroup);
        this.nextButton = (Button) container.findViewById(R.id.btnNext);
        this.nextButton.setOnClickListener(new NextClickListener(this));
        this.returnButton = (Button) container.findViewById(R.id.btnReturn);
        this.returnButton.setOnClickListener(new ReturnClickListener(this));
        // Questions are asked for from startIndex 0 with pageSize 30; the reply arrives in
        // handleMessage.
        this.activity.getAppCore().queryRiskQuestions(this.startIndex, this.pageSize);
    }
}
