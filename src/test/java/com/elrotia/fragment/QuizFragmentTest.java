package com.elrotia.fragment;

import static com.elrotia.ui.QaTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.bean.Question;
import com.elrotia.ui.AskActivity;
import com.elrotia.ui.AskDetailsActivity;
import com.elrotia.ui.TopicActivity;
import com.elrotia.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** QuizFragment, hosted as a tab, against the backend replacement. */
@RunWith(ElrotiaTestRunner.class)
public class QuizFragmentTest {
    private FragmentActivity host;
    private QuizFragment quiz;

    private void open() {
        QuizFragment.setCurrentItem(0);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        quiz = new QuizFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, quiz).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list(int page) {
        return (ListView) ((android.view.ViewGroup) host.findViewById(R.id.pager)).getChildAt(page).findViewById(R.id.list);
    }

    private String title(ListView list, int i) {
        return text(row(list, i), R.id.tv_ask);
    }

    @Test
    public void listsNewestAndMostAnsweredQuestionsOfTheChosenTopicsAndOpensThem() {
        login("u1", "小明");
        user("u2", "小红");
        question("u2", "1", "月亮为什么会变圆", "");
        String leaf = question("u2", "2", "树叶为什么是绿的", "秋天会变黄");
        answer(leaf, "u1", "因为叶绿素");
        question("u2", "3", "长城有多长", "");
        question("u1", "1", "恐龙吃什么", "");
        SharedPreferencesUtils.putArray(app(), "topicId_", Arrays.asList("1", "2"));
        open();
        ListView state = list(0);
        Backend.waitFor(() -> rows(state) == 3);
        assertEquals("恐龙吃什么", title(state, 0));
        assertEquals("科学", text(row(state, 0), R.id.tv_label));
        assertEquals("树叶为什么是绿的", title(state, 1));
        assertEquals("因为叶绿素", text(row(state, 1), R.id.tv_answer));

        click(host.findViewById(R.id.rl_hot));
        ListView hot = list(1);
        Backend.waitFor(() -> rows(hot) == 3);
        assertEquals("树叶为什么是绿的", title(hot, 0));
        assertEquals(0xFFFA7440, ((TextView) host.findViewById(R.id.tv_hot)).getCurrentTextColor());

        hot.performItemClick(row(hot, 0), 1, 0);
        Intent details = next(host);
        assertEquals(AskDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(leaf, ((Question.QuestionList) details.getSerializableExtra("questionList")).qid);
        click(host.findViewById(R.id.ask));
        assertEquals(AskActivity.class.getName(), next(host).getComponent().getClassName());
        click(host.findViewById(R.id.topic));
        assertEquals(TopicActivity.class.getName(), next(host).getComponent().getClassName());
    }

    @Test
    public void pagesTheStateListAndTheSearchByKeywordThenCancelsBackToTheTab() {
        login("u1", "小明");
        for (int i = 1; i <= 25; i++) {
            question("u1", "1", (i <= 22 ? "月亮" : "问题") + i, "");
        }
        open();
        ListView state = list(0);
        Backend.waitFor(() -> rows(state) == 20);
        loadMore(state);
        Backend.waitFor(() -> rows(state) == 25);
        assertEquals("月亮1", title(state, 24));

        click(host.findViewById(R.id.search));
        ((EditText) host.findViewById(R.id.auto_edit)).setText("月亮");
        ListView search = host.findViewById(R.id.lv_search);
        Backend.waitFor(() -> rows(search) == 20);
        assertEquals("月亮22", title(search, 0));
        Spanned marked = (Spanned) ((TextView) row(search, 0).findViewById(R.id.tv_ask)).getText();
        assertEquals(1, marked.getSpans(0, 2, Object.class).length);
        loadMore(search);
        Backend.waitFor(() -> rows(search) == 22);
        assertEquals("月亮1", title(search, 21));

        click(host.findViewById(R.id.tv_cancle));
        assertTrue(shown(host.findViewById(R.id.ll_content)));
        Backend.waitFor(() -> rows(state) == 20);
        loadMore(state);
        Backend.waitFor(() -> rows(state) == 25);
        loadMore(state);
        assertEquals("没有更多内容", ShadowToast.getTextOfLatestToast());
        state.performItemClick(row(state, 0), 1, 0);
        assertEquals("问题25", ((Question.QuestionList) next(host).getSerializableExtra("questionList")).title);
    }

    @Test
    public void theFirstQuestionAskedReplacesTheNoDataView() {
        login("u1", "小明");
        open();
        android.view.View noData = ((android.view.ViewGroup) host.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.rl_no_data);
        Backend.waitFor(() -> shown(noData));
        question("u1", "1", "月亮为什么会变圆", "");
        quiz.refrushView(300, null); // AskActivity's result, as a host hands it on
        Backend.waitFor(() -> rows(list(0)) == 1);
        assertTrue(shown(list(0)));
        assertFalse(shown(noData));
    }

    @Test
    public void aRefusedOrFailedListShowsTheBusyToast() {
        failOnce("/api/getqlist", 500);
        open();
        Backend.waitFor(() -> "系统繁忙，请稍后重试 ".equals(ShadowToast.getTextOfLatestToast()));
    }
}
