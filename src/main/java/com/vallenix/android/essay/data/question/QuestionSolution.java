package com.vallenix.android.essay.data.question;

public class QuestionSolution {
}
