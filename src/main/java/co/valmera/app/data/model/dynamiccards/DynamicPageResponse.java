/*
 * Gson reads the page reply in three levels: the response wraps Data under "data", Data holds the
 * list of cards, and each Card pairs a title with a CTAModel. The list keeps the order of the JSON
 * array, which is the order the cards appear in.
 */
package co.valmera.app.data.model.dynamiccards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * A server-defined page (DynamicFragment): its cards in order, each a title and a call to action.
 */
public class DynamicPageResponse extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Has no default list, so a reply without "cards" leaves getCards() returning null.
         */
        @Expose
        @SerializedName("cards")
        private ArrayList<Card> cards;

        public ArrayList<Card> getCards() {
            return cards;
        }
    }

    public static class Card {
        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("cta")
        private CTAModel cta;

        public String getTitle() {
            return title;
        }

        public CTAModel getCta() {
            return cta;
        }
    }
}
