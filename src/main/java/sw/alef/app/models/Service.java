/*
 * Holds one service entry read from JSON. Scalar keys such as title, link, department, sector and
 * the timestamps are kept as strings. The array keys image, terms, notes, steps, papers and fees
 * become lists of strings. The JSON constructor copies each key it finds and leaves the rest null.
 * getDepartmentLogo(size) derives a sized logo name, while setLink and findPath cut a path out of
 * a raw link string and prefix it with a storage address. Services compare and hash by id.
 */
package sw.alef.app.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Service {
    /**
     * These are the JSON key names. The constructor below checks each one with has() before
     * reading it.
     */
    private static String ID_KYE = "id";
    private static String PARENT_ID_KYE = "parent_id";
    private static String TITLE_KYE = "title";
    private static String LINK_KYE = "link";
    private static String VISIT_KYE = "visit";
    private static String FEATURED_KYE = "featured";
    private static String SOURCE_KYE = "source";
    private static String SOURCE_CODE_KYE = "source_code";
    private static String CHANNEL_TYPE_KYE = "channel_type";
    private static String CUSTOMER_TYPE_KYE = "customer_type";
    private static String DEPARTMENT_ID_KYE = "department_id";
    private static String DEPARTMENT_NAME_KYE = "department_name";
    private static String DEPARTMENT_LOGO_KYE = "department_logo";
    private static String SECTOR_ID_KYE = "sector_id";
    private static String IMAGE_KYE = "image";
    private static String ABOUT_KYE = "about";
    private static String ESTIMATED_TIME_KYE = "estimated_time";
    private static String TOOLS_KYE = "tools";
    private static String CREATED_AT_KYE = "created_at";
    private static String UPDATED_AT_KYE = "updated_at";
    private static String SECTOR_NAME_KYE = "sector_name";

    private static String TERMS_KYE = "terms";
    private static String CITY_KYE = "city";
    private static String STAMPS_KYE = "stamps";
    private static String FEES_KYE = "fees";
    private static String STEPS_KYE = "steps";
    private static String NOTES_KYE = "notes";
    private static String DEPARTMENTS_KYE = "departments";
    private static String PAPERS_KYE = "papers";
    private static String FORMS_KYE = "forms";

    // model attributes
    private String id;
    private String parent_id;
    private String title;
    private String link;
    private String visit;
    private String featured;
    private String source;
    private String source_code;
    private String channel_type;
    private String customer_type;
    private String department_id;
    private String department_name;
    private String department_logo;
    private String sector_id;
    /**
     * This list is filled from the JSON key image. Each array element is kept as its string form.
     */
    private List<String> images;
    public String about;
    public String estimated_time;
    public String tools;
    public String created_at;
    public String updated_at;
    private String sector_name;

    public List<String> terms;
    private String city;
    public List<String> stamps;
    public List<String> fees;
    public List<String> steps;
    public List<String> notes;
    public List<String> departments;
    public List<String> papers;
    private List<String> files;
    public List<String> forms;

    /**
     * Only the String constructor sets type. The JSON constructor leaves it null.
     */
    public String type;

    // getters

    public String getID() {
        return id;
    }

    public String getParentID() {
        return parent_id;
    }

    public String getTitle() {
        return title;
    }

    public String getFeatured() {
        return featured;
    }

    public String getSource() {
        return source;
    }

    public String getSourceCode() {
        return source_code;
    }

    public String getChannelType() {
        return channel_type;
    }

    public String getCustomerType() {
        return customer_type;
    }

    public String getDepartmentID() {
        return department_id;
    }

    public String getDepartmentName() {
        return department_name;
    }

    /**
     * Builds a sized variant by inserting a dash and the size just before the last dot. For
     * example, the logo dep/logo.png with size small gives dep/logo-small.png. The logo must be
     * set and must contain a dot. With no dot, lastIndexOf returns -1 and StringBuilder.insert
     * throws StringIndexOutOfBoundsException. A null logo makes the StringBuilder constructor
     * throw NullPointerException.
     */
    public String getDepartmentLogo(String size) {
        StringBuilder builder = new StringBuilder(department_logo);
        int index = department_logo.lastIndexOf('.');
        builder.insert(index, "-" + size);
        return builder.toString();
    }

    public String getDepartmentLogo() {
        return department_logo;
    }

    /**
     * The category getters return the sector_id and sector_name values.
     */
    public String getCategoryID() {
        return sector_id;
    }

    public String getCategoryName() {
        return sector_name;
    }

    public List<String> getImage() {
        return images;
    }

    public String getAbout() {
        return about;
    }

    public String getVisit() {
        return visit;
    }

    public String getEstimatedTime() {
        return estimated_time;
    }

    public String getTools() {
        return tools;
    }

    public String getCreated() {
        return created_at;
    }

    public String getUpdated() {
        return updated_at;
    }

    public String getLink() {
        return link;
    }

    public String getCity() {
        return city;
    }

    public List<String> getTerms() {
        return terms;
    }

    public List<String> getPapers() {
        return papers;
    }

    public List<String> getFees() {
        return fees;
    }

    public List<String> getStamps() {
        return stamps;
    }

    public List<String> getNotes() {
        return notes;
    }

    public List<String> getSteps() {
        return steps;
    }

    public List<String> getForms() {
        return forms;
    }

    public List<String> getDepartments() {
        return departments;
    }

    public List<String> getFiles() {
        return files;
    }

    public Service(String type) {
        this.type = type;
    }

    /**
     * Equality is decided by id alone.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Service && Objects.equals(((Service) o).id, id);
    }

    /**
     * The hash is taken from the same id that equals compares, so equal services land in the same
     * HashMap or HashSet bucket. A null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    /**
     * Only the id read can throw out of the constructor. Every other key is read inside its own
     * try, so one bad value leaves only its own field null.
     */
    public Service(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(ID_KYE))
            id = jsonObject.getString(ID_KYE);

        if (jsonObject.has(TITLE_KYE)) {
            try {
                title = jsonObject.getString(TITLE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(LINK_KYE)) {
            try {
                link = jsonObject.getString(LINK_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(VISIT_KYE)) {
            try {
                visit = jsonObject.getString(VISIT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(FEATURED_KYE)) {
            try {
                featured = jsonObject.getString(FEATURED_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(SOURCE_KYE)) {
            try {
                source = jsonObject.getString(SOURCE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(SOURCE_CODE_KYE)) {
            try {
                source_code = jsonObject.getString(SOURCE_CODE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(CHANNEL_TYPE_KYE)) {
            try {
                channel_type = jsonObject.getString(CHANNEL_TYPE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(CUSTOMER_TYPE_KYE)) {
            try {
                customer_type = jsonObject.getString(CUSTOMER_TYPE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(PARENT_ID_KYE)) {
            try {
                parent_id = jsonObject.getString(PARENT_ID_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(DEPARTMENT_ID_KYE)) {
            try {
                department_id = jsonObject.getString(DEPARTMENT_ID_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(DEPARTMENT_NAME_KYE)) {
            try {
                department_name = jsonObject.getString(DEPARTMENT_NAME_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(DEPARTMENT_LOGO_KYE)) {
            try {
                department_logo = jsonObject.getString(DEPARTMENT_LOGO_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(SECTOR_ID_KYE)) {
            try {
                sector_id = jsonObject.getString(SECTOR_ID_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The list is created before the try, so a non-array value under image leaves an empty
        // list. Each element is stored through toString, so a number 5 in the array becomes the
        // string "5".
        if (jsonObject.has(IMAGE_KYE)) {
            images = new ArrayList<String>();
            try {
                JSONArray imageArray = jsonObject.getJSONArray(IMAGE_KYE);
                for (int i = 0; i < imageArray.length(); i++) {
                    images.add(imageArray.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(ABOUT_KYE)) {
            try {
                about = jsonObject.getString(ABOUT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(ESTIMATED_TIME_KYE)) {
            try {
                estimated_time = jsonObject.getString(ESTIMATED_TIME_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(TOOLS_KYE)) {
            try {
                tools = jsonObject.getString(TOOLS_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(CREATED_AT_KYE)) {
            try {
                created_at = jsonObject.getString(CREATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(UPDATED_AT_KYE)) {
            try {
                updated_at = jsonObject.getString(UPDATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(SECTOR_NAME_KYE)) {
            try {
                sector_name = jsonObject.getString(SECTOR_NAME_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Terms, notes, steps, papers and fees follow the same pattern as image. Each list keeps
        // the element order of its JSON array.
        if (jsonObject.has(TERMS_KYE)) {
            terms = new ArrayList<String>();
            try {
                JSONArray termsArray = jsonObject.getJSONArray(TERMS_KYE);
                for (int i = 0; i < termsArray.length(); i++) {
                    terms.add(termsArray.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(NOTES_KYE)) {
            notes = new ArrayList<String>();
            try {
                JSONArray notesArray = jsonObject.getJSONArray(NOTES_KYE);
                for (int i = 0; i < notesArray.length(); i++) {
                    notes.add(notesArray.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(STEPS_KYE)) {
            steps = new ArrayList<String>();
            try {
                JSONArray stepsArray = jsonObject.getJSONArray(STEPS_KYE);
                for (int i = 0; i < stepsArray.length(); i++) {
                    steps.add(stepsArray.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(PAPERS_KYE)) {
            papers = new ArrayList<String>();
            try {
                JSONArray paperArray = jsonObject.getJSONArray(PAPERS_KYE);
                for (int i = 0; i < paperArray.length(); i++) {
                    papers.add(paperArray.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has(FEES_KYE)) {
            fees = new ArrayList<String>();
            try {
                JSONArray feeArray = jsonObject.getJSONArray(FEES_KYE);
                for (int i = 0; i < feeArray.length(); i++) {
                    fees.add(feeArray.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns an HTML anchor and leaves the link field unchanged. The steps are: every backslash
     * is removed, then the text is taken from index 19 up to, but not including, the character
     * just before the first comma. If the first comma is at index 30, characters 19 through 28 are
     * kept. The path is then appended to a fixed storage base and given a fixed Arabic label. The
     * first comma must be at index 20 or later. With no comma, or with an earlier one, substring
     * throws StringIndexOutOfBoundsException.
     */
    public String setLink(String link)
    {
        String link1 = link.replace("\\", "");
        String link2 = link1.substring(19,link1.indexOf(",")-1);
        String link3 = "<a href=\"https://files.example/storage/" +link2 +"\">عرض الملف</a>";
        return link3;

    }
    /**
     * Extracts the path in the same way as setLink, with the same rule on where the first comma
     * may be. It returns only the base-plus-path address, without the anchor markup.
     */
    public String findPath(String link)
    {
        String link1 = link.replace("\\", "");
        String link2 = link1.substring(19,link1.indexOf(",")-1);
        String link3 = "https://files.example/storage/" +link2;
        return link3;

    }
}
