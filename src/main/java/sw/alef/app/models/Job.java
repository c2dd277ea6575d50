/*
 * Holds one job listing as strings and string lists read from a JSON object. The JSONObject
 * constructor copies each known key into its own field, leaving any absent key as null and
 * printing and skipping per-field read errors so one bad value does not stop the rest; only the id
 * read can throw out of it. Getters mostly return the stored values as they are, while the city
 * getter strips quotes, brackets and hyphens and one logo getter adds a size suffix before the
 * extension. The two file keys pass through findPath to become download URLs under a fixed storage
 * prefix. Equality and hashing rest on the id alone.
 */
package sw.alef.app.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Job {

    /**
     * JSON key names read by the JSONObject constructor, one per field. The constant name and the
     * key text can differ, as with the employer name and employer logo constants, which read the
     * department_name and department_logo keys.
     */
    private static String ID_KYE = "id";
    private static String TITLE_KYE = "title";
    private static String EMPLOYER_ID_KYE = "employer_id";
    private static String FEATURED_KYE = "featured";
    private static String IS_ENG_KYE = "is_eng";
    private static String VISIT_KYE = "visit";
    private static String EMPLOYER_NAME_KYE = "department_name";
    private static String CATEGORY_NAME_KYE = "category_name";
    private static String EMPLOYER_LOGO_KYE = "department_logo";
    private static String CITY_KYE = "city";
    private static String CATEGORY_PARENT_NAME_KYE = "category_name_parent";
    private static String CODE_KYE = "code";
    private static String TYPE_KYE = "job_type";
    private static String EDUCATION_LEVEL_KYE = "education_level";
    private static String PAPERS_KYE = "papers";
    private static String ADDRESS_KYE = "address";
    private static String ABOUT_KYE = "about";
    private static String TABOUT_KYE = "tabout";
    private static String EMPLOYEES_NUM_KYE = "employees_num";
    private static String POSTED_ON_KYE = "posted_on";
    private static String EXPIRY_DATE_KYE = "expiry_date";
    private static String EXAM_DATE_KYE = "exam_date";
    private static String INTERVIEW_DATE_KYE = "interview_date";
    private static String TOP_KYE = "top";
    private static String STATUS_KYE = "status";
    private static String LINK_KYE = "link";
    private static String FILE_REQUIREMENTS_KYE = "requirements_file";
    private static String FILE_DETAILS_KYE = "details_file";
    private static String IMAGE_KYE = "image";
    private static String ICON_KYE = "icon";
    private static String CATEGORY_ID_KYE = "category_id";
    private static String CATEGORY_ID_PARENT_KYE = "category_id_parent";
    private static String CREATED_AT_KYE = "created_at";
    private static String UPDATED_AT_KYE = "updated_at";

    /**
     * Set only by the one-argument String constructor; the JSONObject constructor never touches
     * it, so a Job built from JSON has a null type.
     */
    public String type;

    /**
     * Each scalar field holds the raw string taken from the JSON with no parsing, so dates, counts
     * and flags such as featured, is_eng and top stay text. A key missing from the JSON, or one
     * whose read fails, leaves the field null.
     */
    private String id;
    private String title;
    private String employer_id;
    private String featured;
    private String is_eng;
    private String visit;
    private String department_name;
    private String category_name;
    private String department_logo;
    private String city;
    private String category_name_parent;
    private String code;
    private String job_type;
    private String education_level;
    private String papers;
    private String address;
    private String about;
    private String tabout;
    private String employees_num;
    private String posted_on;
    private String expiry_date;
    private String exam_date;
    private String interview_date;
    private String top;
    private String status;
    private String link;
    private String requirements_file;
    private String details_file;
    /**
     * Filled from the image key and returned by getImage; the separate image list further down is
     * not the one getImage returns.
     */
    private List<String> images;
    private String icon;
    /**
     * Built from the category_id array. Each element is stored through toString, so a numeric id 7
     * becomes the text "7" and callers compare ids as strings.
     */
    private List<String> category_ids;
    private List<String> category_ids_parent;
    public String created_at;
    public String updated_at;
    private List<String> image;
    private List<String> files;
    private List<String> vars_ids;


    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEmployerID() {
        return employer_id;
    }

    public String getEmployerName() {
        return department_name;
    }

    // Inserts "-<size>" before the file extension of the logo URL.
    public String getEmployerLogo(String size) {
        // Requires a non-null logo that contains a dot. With no dot, lastIndexOf gives -1 and
        // insert throws StringIndexOutOfBoundsException. Example: logo "a/b.png" with size "150"
        // finds the last dot at index 3 and returns "a/b-150.png"; only the last dot counts, so
        // "a.b/c.jpg" becomes "a.b/c-150.jpg".
        StringBuilder url = new StringBuilder(department_logo);
        int pos = department_logo.lastIndexOf('.');
        url.insert(pos, "-" + size);
        return url.toString();
    }
    public String getEmployerLogo() {
        return department_logo;
    }

    public String getFeatured() {
        return featured;
    }

    public String getIsEng() {
        return is_eng;
    }

    public String getCity() {
        // Removes every double quote, square bracket and hyphen, so an array-like value such as
        // ["A"] becomes A, and a value like A-B also becomes AB. Throws NullPointerException when
        // the city key was absent and the field is still null.
        return city.replaceAll("[\"\\[\\]-]","");
    }

    public String getTop() {
        return top;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return job_type;
    }

    public String getEducationLevel() {
        return education_level;
    }

    public String getPapers() {
        return papers;
    }

    public String getAddress() {
        return address;
    }

    public String getAbout() {
        return about;
    }

    public String getTAbout() {
        return tabout;
    }

    public String getEmployeesNum() {
        return employees_num;
    }

    public String getPostedOn() {
        return posted_on;
    }

    public String getExpiryDate() {
        return expiry_date;
    }

    public String getExamDate() {
        return exam_date;
    }

    public String getInterviewDate() {
        return interview_date;
    }

    public String getStatus() {
        return status;
    }

    public String getLink() {
        return link;
    }

    public String getRequirementsFile() {
        return requirements_file;
    }

    public String getDetailsFile() {
        return details_file;
    }

    public List<String> getCategoryID() {
        return category_ids;
    }

    public List<String> getCategoryIDParent() {
        return category_ids_parent;
    }

    public String getCategoryName() {
        return category_name;
    }

    public List<String> getImage() {
        return images;
    }

    public String getIcon() {
        return icon;
    }

    public String getCreated() {
        return created_at;
    }

    public String getVisit() {
        return visit;
    }

    public String getUpdated() {
        return updated_at;
    }

    public Job(String type) {
        this.type = type;
    }


    public String getCategoryNameParent() {
        return category_name_parent;
    }


    @Override
    public boolean equals(Object obj) {
        // Two jobs are equal when their ids match, whatever their other fields hold. hashCode
        // below hashes the same id, so the two agree inside hash-based collections.
        Job job = (Job) obj;
        return job.id.equals(this.id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }


    public Job(JSONObject jobJson) throws JSONException {
        // The id read is the only one outside a try, so a JSONException here leaves the
        // constructor and no Job is made. Every later key is optional and is read on its own.
        if (jobJson.has(ID_KYE)) {
            this.id = jobJson.getString(ID_KYE);
        }
        if (jobJson.has(TITLE_KYE)) {
            // Each following block has the same shape: has() skips absent keys, and a failed read
            // prints the stack trace, leaves that field null and moves on to the next key.
            try {
                this.title = jobJson.getString(TITLE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(EMPLOYER_ID_KYE)) {
            try {
                this.employer_id = jobJson.getString(EMPLOYER_ID_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(FEATURED_KYE)) {
            try {
                this.featured = jobJson.getString(FEATURED_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(IS_ENG_KYE)) {
            try {
                this.is_eng = jobJson.getString(IS_ENG_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(VISIT_KYE)) {
            try {
                this.visit = jobJson.getString(VISIT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(EMPLOYER_NAME_KYE)) {
            try {
                this.department_name = jobJson.getString(EMPLOYER_NAME_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(CATEGORY_NAME_KYE)) {
            try {
                this.category_name = jobJson.getString(CATEGORY_NAME_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jobJson.has(EMPLOYER_LOGO_KYE)) {
            try {
                this.department_logo = jobJson.getString(EMPLOYER_LOGO_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(CITY_KYE)) {
            try {
                this.city = jobJson.getString(CITY_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(CATEGORY_PARENT_NAME_KYE)) {
            try {
                this.category_name_parent = jobJson.getString(CATEGORY_PARENT_NAME_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(CODE_KYE)) {
            try {
                this.code = jobJson.getString(CODE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(TYPE_KYE)) {
            try {
                this.job_type = jobJson.getString(TYPE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(EDUCATION_LEVEL_KYE)) {
            try {
                this.education_level = jobJson.getString(EDUCATION_LEVEL_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(PAPERS_KYE)) {
            try {
                this.papers = jobJson.getString(PAPERS_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jobJson.has(ADDRESS_KYE)) {
            try {
                this.address = jobJson.getString(ADDRESS_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(ABOUT_KYE)) {
            try {
                this.about = jobJson.getString(ABOUT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(TABOUT_KYE)) {
            try {
                this.tabout = jobJson.getString(TABOUT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(EMPLOYEES_NUM_KYE)) {
            try {
                this.employees_num = jobJson.getString(EMPLOYEES_NUM_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(POSTED_ON_KYE)) {
            try {
                this.posted_on = jobJson.getString(POSTED_ON_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(EXPIRY_DATE_KYE)) {
            try {
                this.expiry_date = jobJson.getString(EXPIRY_DATE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(EXAM_DATE_KYE)) {
            try {
                this.exam_date = jobJson.getString(EXAM_DATE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(INTERVIEW_DATE_KYE)) {
            try {
                this.interview_date = jobJson.getString(INTERVIEW_DATE_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(TOP_KYE)) {
            try {
                this.top = jobJson.getString(TOP_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(STATUS_KYE)) {
            try {
                this.status = jobJson.getString(STATUS_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(LINK_KYE)) {
            try {
                this.link = jobJson.getString(LINK_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(FILE_REQUIREMENTS_KYE)) {
            try {
                // findPath can throw StringIndexOutOfBoundsException on a short or comma-less
                // value. That exception is caught here too, leaving the field null.
                this.requirements_file = findPath(jobJson.getString(FILE_REQUIREMENTS_KYE));
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(FILE_DETAILS_KYE)) {
            try {
                // Same handling as the requirements file: a StringIndexOutOfBoundsException from
                // findPath leaves details_file null instead of failing the whole Job.
                this.details_file = findPath(jobJson.getString(FILE_DETAILS_KYE));
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(IMAGE_KYE)) {
            // The list is created before the array read, so a present value that is not an array
            // leaves an empty list, not null; only an absent key leaves null. Elements are stored
            // through toString.
            this.images = new ArrayList<>();
            try {
                JSONArray imgs = jobJson.getJSONArray(IMAGE_KYE);
                for (int i = 0; i < imgs.length(); i++) {
                    this.images.add(imgs.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jobJson.has(ICON_KYE)) {
            try {
                this.icon = jobJson.getString(ICON_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jobJson.has(CATEGORY_ID_KYE)) {
            // Same array handling as the images: empty list on a bad value, null when the key is
            // absent.
            this.category_ids = new ArrayList<>();
            try {
                JSONArray jobs = jobJson.getJSONArray(CATEGORY_ID_KYE);
                for (int i = 0; i < jobs.length(); i++) {
                    this.category_ids.add(jobs.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(CATEGORY_ID_PARENT_KYE)) {
            // Parent category ids follow the same rules, each element kept as its toString text.
            this.category_ids_parent = new ArrayList<>();
            try {
                JSONArray jobs = jobJson.getJSONArray(CATEGORY_ID_PARENT_KYE);
                for (int i = 0; i < jobs.length(); i++) {
                    this.category_ids_parent.add(jobs.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // created_at and updated_at are public fields and are also returned by getCreated and
        // getUpdated.
        if (jobJson.has(CREATED_AT_KYE)) {
            try {
                this.created_at = jobJson.getString(CREATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jobJson.has(UPDATED_AT_KYE)) {
            try {
                this.updated_at = jobJson.getString(UPDATED_AT_KYE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Extracts the stored file path from the serialized file descriptor and builds its download URL.
    public String findPath(String string) {
        // The four-letter text "null" maps to an empty string rather than to null, so callers get
        // "" for a missing file sent as that text.
        if (string.equals("null")) {
            return "";
        } else {
            // Backslashes are removed first, so the fixed offset and the comma position below are
            // counted on the unescaped text.
            string = string.replace("\\", "");
            // Keeps characters from index 19 up to, but not including, the one just before the
            // first comma. Example: if the first comma sits at index 40, substring(19, 39) keeps
            // the 20 characters at indexes 19 through 38 and appends them to the storage prefix.
            // With no comma, or with the first comma before index 20, the end index falls below 19
            // and substring throws StringIndexOutOfBoundsException.
            String path = "https://files.example/storage/" +
                    string.substring(19, string.indexOf(",") - 1);
            return path;
        }
    }

    public List<String> getFiles() {
        return this.files;
    }
}
