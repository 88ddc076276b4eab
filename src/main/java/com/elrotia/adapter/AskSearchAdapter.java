/*
 * Shows search results in the same rows that AskAdapter builds. After the parent binds a row,
 * getView reads the question title back from tv_ask and replaces it with a copy in which every
 * occurrence of the search key is colored.
 */
package com.elrotia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrotia.R;
import com.elrotia.bean.Question;

import java.util.List;

/**
 * 搜索结果：与 AskAdapter 相同的问题行，标题中的关键字标为橙色
 */
public class AskSearchAdapter extends AskAdapter {

    private String key;

    public AskSearchAdapter(Context context, List<Question.QuestionList> questionList, String key) {
        super(context, questionList);
        this.key = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView tv_ask = (TextView) view.findViewById(R.id.tv_ask);
        // The title is read back from the view, after the parent has bound the row, because this
        // subclass has no direct access to the question.
        String title = tv_ask.getText().toString();
        // An empty or null key leaves the title as the parent set it; an empty key would also
        // never advance the loop below, since indexOf("") matches at the same index every time.
        if (!TextUtils.isEmpty(key)) {
            SpannableStringBuilder style = new SpannableStringBuilder(title);
            // Each search resumes at the end of the previous match, so matches never overlap: in
            // "aaa" the key "aa" colors only 0–2, and the next search from 2 finds nothing.
            for (int i = title.indexOf(key); i >= 0; i = title.indexOf(key, i + key.length())) {
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FA7440")), i, i + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_ask.setText(style);
        }
        return view;
    }
}
