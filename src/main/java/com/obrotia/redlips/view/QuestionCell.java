/*
 * Shows a question cell with a title and a subtitle; setQuestion stores the string and then fills
 * both text views through resetView.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class QuestionCell extends RelativeLayout{

    private String question;
    private Context context;
    private TextView title;
    private TextView subTitle;

    public QuestionCell(Context context) {
        super(context);
        this.context = context;
        // Only this constructor inflates cell_question and finds the text views, so setQuestion
        // depends on the cell having been built this way.
        bindView();
    }
    public QuestionCell(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
    }

    public QuestionCell(Context context, AttributeSet attrs, int layoutId){
        super(context,attrs,layoutId);
        this.context = context;
    }

    private void bindView(){

        // Inflating with this as root attaches the layout's children to the cell, and the returned
        // view is searched for both text views.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_question, this);
        title = (TextView)view.findViewById(R.id.question_title);
        subTitle = (TextView)view.findViewById(R.id.question_Subtitle);
    }

    private void resetView(){

        title.setText("测试问题");
        subTitle.setText("常见的测试问题");
    }

    public void setQuestion(String question){
        this.question = question;
        resetView();
    }
}
