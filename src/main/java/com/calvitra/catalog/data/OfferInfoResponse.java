/*
 * Parcelable model of an offer-info response: a data wrapper holds a list of offers, each with a
 * snippet, a context and a priority. Priority 0 marks a festival offer and any other priority
 * marks a normal one. The helpers split the list on that rule and work out how many normal offers
 * fit within a given limit. Each writeToParcel writes fields in the same order its Parcel
 * constructor reads them, so the two must change together.
 */
package com.calvitra.catalog.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OfferInfoResponse implements Parcelable {

    public static final Creator<OfferInfoResponse> CREATOR = new Creator<OfferInfoResponse>() {
        @Override
        public OfferInfoResponse createFromParcel(Parcel source) {
            return new OfferInfoResponse(source);
        }

        @Override
        public OfferInfoResponse[] newArray(int size) {
            return new OfferInfoResponse[size];
        }
    };
    private Data data;

    protected OfferInfoResponse(Parcel in) {
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    public Data getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    public boolean hasOfferInfo(){
        // Throws NullPointerException if data or its offer list is null. An empty list gives
        // false.
        return getData().getOffers().size()>0;
    }

    public static class Data implements Parcelable {

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
        private List<Offer> offers;

        protected Data(Parcel in) {
            this.offers = in.createTypedArrayList(Offer.CREATOR);
        }

        public List<Offer> getOffers() {
            return offers;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.offers);
        }

        /**
         * Collects the priority-0 offers in list order. The other helpers use this list's size to
         * count the normal offers.
         */
        public List<Offer> getFestivalOffers() {
            List<Offer> festOffers=new ArrayList<>();
            for(Offer temp:offers){
                if(temp.getPriority()==0){
                    festOffers.add(temp);
                }
            }
            return festOffers;
        }

        /**
         * Returns the first priority-0 offer, or null when there is none.
         */
        public Offer getFestivalOffer() {
            for(Offer temp:offers){
                if(temp.getPriority()==0){
                    return temp;
                }
            }
            return null;
        }

        /**
         * Returns every offer whose priority is not 0, in list order.
         */
        public List<Offer> getNormalOffers() {
            List<Offer> normalOffers=new ArrayList<>();
            for(Offer temp:offers){
                if(temp.getPriority()!=0){
                    normalOffers.add(temp);
                }
            }
            return normalOffers;
        }

        /**
         * Counts normal offers as the total minus the festival ones. When that count exceeds
         * maxOffer, one slot is held back: with 7 normal offers and maxOffer 5 this returns 4,
         * while 5 normal offers and maxOffer 5 return 5.
         */
        public int getNumberOfOffersVisible(int maxOffer){
           return (offers.size()-getFestivalOffers().size()) > maxOffer ? maxOffer-1 : offers.size()-getFestivalOffers().size();
        }

        /**
         * Counts the normal offers not shown; with 7 normal offers and maxOffer 5, this is 7 - 4 =
         * 3.
         */
        public int getExtraOffersCount(int maxOffer) {
            return offers.size() - getFestivalOffers().size() - getNumberOfOffersVisible(maxOffer);
        }

        /**
         * True only when getNumberOfOffersVisible cut the list, which happens when the normal
         * offers exceed maxOffer.
         */
        public boolean isMoreOffersVisible(int maxOffer){
            return getNumberOfOffersVisible(maxOffer) < (offers.size()-getFestivalOffers().size());
        }

        public static class Offer implements Parcelable {

            public static final Creator<Offer> CREATOR = new Creator<Offer>() {
                @Override
                public Offer createFromParcel(Parcel source) {
                    return new Offer(source);
                }

                @Override
                public Offer[] newArray(int size) {
                    return new Offer[size];
                }
            };
            private String snippet;
            private String context;
            private int priority;

            protected Offer(Parcel in) {
                this.snippet = in.readString();
                this.context = in.readString();
                this.priority = in.readInt();
            }

            public int getPriority() {
                return priority;
            }

            public String getSnippet() {
                return snippet;
            }

            public String getContext() {
                return context;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.snippet);
                dest.writeString(this.context);
                dest.writeInt(this.priority);
            }
        }
    }
}
