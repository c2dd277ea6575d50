/*
 * Holds one record built from a JSONObject: id, visit, buy18, buy21, sell18, sell21 and the two
 * timestamps, all kept as strings. Each field is copied only when its key is present and otherwise
 * stays null. The other constructor sets only type. Equality and hashing depend on id alone, so
 * records with the same id are equal whatever their other values.
 */
package sw.alef.app.models;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Gold {

  /**
   * JSON key names read by the JSONObject constructor.
   */
  private static String ID_KYE = "id";
  private static String VISIT_KYE = "visit";
  private static String BUY18_KYE = "buy18";
  private static String BUY21_KYE = "buy21";
  private static String SELL18_KYE = "sell18";
  private static String SELL21_KYE = "sell21";
  private static String CREATED_AT_KYE = "created_at";
  private static String UPDATED_AT_KYE = "updated_at";

  private String id;
  private String buy18;
  private String buy21;
  private String visit;
  private String sell18;
  private String sell21;
  private List<String> images;
  public String created_at;
    public String type;
  public String updated_at;
  private String typeGold;


    public String getID() {
        return id;
    }

    public String getSell18() {
        return sell18;
    }
    public String getSell21() {
        return sell21;
    }
    public String getBuy18() {
        return buy18;
    }
    public String getBuy21() {
        return buy21;
    }
    public String getCreated() {
        return created_at;
    }
    public String getUpdated() {
        return updated_at;
    }

    /**
     * Leaves every field except type null.
     */
    public Gold(String type) {
        this.type = type;
    }

    public String getVisit() {
        return visit;
    }

  /**
   * Compares ids without a null check on either side; two records with null ids are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Gold)) {
      return false;
    }
    Gold buyAdv;
    buyAdv = (Gold) o;
    return buyAdv.id == null ? this.id == null : buyAdv.id.equals(this.id);
  }

  /**
   * Matches equals: a null id hashes to 0.
   */
  @Override
  public int hashCode() {
    return id == null ? 0 : id.hashCode();
  }

  /**
   * A failure reading id propagates as JSONException, while failures on the other keys are only
   * printed and leave that field null.
   */
  public Gold(JSONObject jn) throws JSONException {

    if (jn.has(ID_KYE)) {
      this.id = jn.getString(ID_KYE);
    }

    if (jn.has(VISIT_KYE)) {
      try {
        this.visit = jn.getString(VISIT_KYE);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    if (jn.has(SELL18_KYE)) {
      try {
        this.sell18 = jn.getString(SELL18_KYE);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    if (jn.has(SELL21_KYE)) {
      try {
        this.sell21 = jn.getString(SELL21_KYE);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    if (jn.has(BUY18_KYE)) {
      try {
       this.buy18 = jn.getString(BUY18_KYE);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    if (jn.has(BUY21_KYE)) {
      try {
        this.buy21 = jn.getString(BUY21_KYE);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }


    if (jn.has(CREATED_AT_KYE)) {
      try {
       this.created_at = jn.getString(CREATED_AT_KYE);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
      if (jn.has(UPDATED_AT_KYE)) {
          try {
              this.updated_at = jn.getString(UPDATED_AT_KYE);
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }



  }

}
