/*
 * Holds one identity question: its text, its index, its option list and the option the user
 * picked. The list is stored as passed and handed back as the same object.
 */
package com.ralbemex.data;

import java.util.List;

/**
 * Identity question with its options; answer is the 1-based chosen option, 0 while none is chosen.
 */
public class AuthenticationQuestionData {
    private String question;
    private int index;
    private List<AuthenticationOptionsData> options;
    /**
     * Under the 1-based rule, answer 2 names options.get(1), so subtract one before indexing the
     * list.
     */
    private int answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<AuthenticationOptionsData> getOptions() {
        return options;
    }

    public void setOptions(List<AuthenticationOptionsData> options) {
        this.options = options;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }
}
