/*
 * Serializable record of one travel offer: product type, text about the hotel and destination,
 * full and discounted prices, departure and publication dates, map places and TripAdvisor review
 * data, and whether the asking subscriber booked it. Fields are read through getters, and only id,
 * title, price and discount price can be set. The two formatted-price methods turn the float
 * prices into display strings with digit grouping and at most two decimals.
 */
package com.pelsarel.apps.ClaroViajes.model;

import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;
import com.pelsarel.apps.ClaroViajes.model.enums.Service;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class Offer implements Serializable {

    /**
     * Fixed serialization id; changing it makes offers serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 8527340177715842310L;

    /**
     * DecimalFormat pattern: digit grouping by threes, at least one integer digit and up to two
     * optional decimals, so 12345.5 gives 12,345.5 and 800 gives 800 when the default locale uses
     * comma grouping and a dot decimal.
     */
    private static final String PRICE_FORMAT = "#,##0.##";

    private long id;

    private ProductType type;

    /**
     * Country code of the offer, one of the Country names (e.g. "MEX")
     */
    private String country;

    private String title;

    private String shortDescription;

    private String destination;

    private String hotel;

    private String hotelDescription;

    private int hotelStars;

    /**
     * Held as float, so amounts such as 1999.99 are not exact; the two-decimal format rounds away
     * the error.
     */
    private float price;

    private float discountPrice;

    /**
     * Discount percentage
     */
    private int discount;

    private List<String> images;

    private Room room;

    private String include;

    /**
     * Maximum stay, in nights
     */
    private int stayLimit;

    private List<String> conditions;

    /**
     * ServiceAdapter renders such a list, showing each Service's string and drawable.
     */
    private List<Service> services;

    /**
     * Date-only joda values, with no time of day or zone.
     */
    private LocalDate departureSince;

    private LocalDate departureUntil;

    /**
     * Joda LocalDateTime holds no zone, so comparing these with the current time depends on the
     * zone the reader assumes.
     */
    private LocalDateTime publishedSince;

    private LocalDateTime publishedUntil;

    /**
     * When the offer is (or was) published: the club countdown counts down to it
     */
    private LocalDateTime publishedTime;

    private TripAdvisorLocation location;

    private List<TripAdvisorLocation> tripAdvisorLocations;

    /**
     * TripAdvisor rating of the hotel (e.g. "4.5"), empty when it has none
     */
    private String rating;

    /**
     * Kept as text, like rating.
     */
    private String reviewAmount;

    private Rating reviewRatingCount;

    private List<Review> tripadvisorReviews;

    /**
     * Whether the subscriber asking has booked this offer
     */
    private boolean booked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ProductType getType() {
        return type;
    }

    public String getCountry() {
        return country;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDestination() {
        return destination;
    }

    public String getHotel() {
        return hotel;
    }

    public String getHotelDescription() {
        return hotelDescription;
    }

    public int getHotelStars() {
        return hotelStars;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * A new DecimalFormat is built per call, as the class is not thread-safe; its default
     * HALF_EVEN rounding turns 99.999 into 100.
     */
    public String getPriceWithFormat() {
        return new DecimalFormat(PRICE_FORMAT).format(price);
    }

    /**
     * Same format applied to discountPrice; when never set it is 0 and formats as 0.
     */
    public String geDiscountPriceWithFormat() {
        return new DecimalFormat(PRICE_FORMAT).format(discountPrice);
    }

    public int getDiscount() {
        return discount;
    }

    public List<String> getImages() {
        return images;
    }

    public Room getRoom() {
        return room;
    }

    public String getInclude() {
        return include;
    }

    public int getStayLimit() {
        return stayLimit;
    }

    public List<String> getConditions() {
        return conditions;
    }

    public List<Service> getServices() {
        return services;
    }

    public LocalDate getDepartureSince() {
        return departureSince;
    }

    public LocalDate getDepartureUntil() {
        return departureUntil;
    }

    public LocalDateTime getPublishedSince() {
        return publishedSince;
    }

    public LocalDateTime getPublishedUntil() {
        return publishedUntil;
    }

    public LocalDateTime getPublishedTime() {
        return publishedTime;
    }

    public TripAdvisorLocation getLocation() {
        return location;
    }

    public List<TripAdvisorLocation> getTripAdvisorLocations() {
        return tripAdvisorLocations;
    }

    public String getRating() {
        return rating;
    }

    public String getReviewAmount() {
        return reviewAmount;
    }

    public Rating getReviewRatingCount() {
        return reviewRatingCount;
    }

    public List<Review> getTripadvisorReviews() {
        return tripadvisorReviews;
    }

    public boolean isBooked() {
        return booked;
    }
}
