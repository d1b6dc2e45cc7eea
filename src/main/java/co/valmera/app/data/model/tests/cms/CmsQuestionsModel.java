/*
 * Models a native test paper for Gson in three nested levels: Paper holds the duration and
 * sections, each Section holds its questions, and each Question holds its id, its text and its
 * option strings. The lists start empty, so a missing key leaves an empty list, but an explicit
 * JSON null still replaces them. The constructors with arguments let a paper be built in code.
 */
package co.valmera.app.data.model.tests.cms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * A native (CMS) test's paper as the test-taking screen loads it: the duration in minutes and the
 * sections, each with its questions and their options (without the answers).
 */
public class CmsQuestionsModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private Paper data;

    public Paper getData() {
        return data;
    }

    public static class Paper {
        @Expose
        @SerializedName("duration")
        private int duration;

        @Expose
        @SerializedName("sections")
        private ArrayList<Section> sections = new ArrayList<>();

        public int getDuration() {
            return duration;
        }

        public ArrayList<Section> getSections() {
            return sections;
        }
    }

    public static class Section {
        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("questions")
        private ArrayList<Question> questions = new ArrayList<>();

        public Section() {
        }

        /**
         * Stores the given list itself, not a copy, and accepts null, which then replaces the
         * empty default.
         */
        public Section(String name, ArrayList<Question> questions) {
            this.name = name;
            this.questions = questions;
        }

        public String getName() {
            return name;
        }

        public ArrayList<Question> getQuestions() {
            return questions;
        }
    }

    public static class Question {
        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("question")
        private String question;

        @Expose
        @SerializedName("options")
        private ArrayList<String> options = new ArrayList<>();

        public Question() {
        }

        /**
         * Like Section's constructor, it keeps the passed options list as it is, so later changes
         * to that list show in the question.
         */
        public Question(int id, String question, ArrayList<String> options) {
            this.id = id;
            this.question = question;
            this.options = options;
        }

        public int getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public ArrayList<String> getOptions() {
            return options;
        }
    }
}
