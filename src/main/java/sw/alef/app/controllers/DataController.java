package sw.alef.app.controllers;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.models.Adv;
import sw.alef.app.models.AppConfig;
import sw.alef.app.models.Category;
import sw.alef.app.models.Currency;
import sw.alef.app.models.Department;
import sw.alef.app.models.Gold;
import sw.alef.app.models.PService;
import sw.alef.app.models.QuizAgent;
import sw.alef.app.models.QuizJobQuestion;
import sw.alef.app.models.QuizJobResultRange;
import sw.alef.app.models.Station;
import sw.alef.app.models.SubPService;

/**
 * In-memory store of what the backend returned during this process, one list per kind. An addToX
 * call (but addToAppConfig) merges a batch into its list by id (the models' equals): the batch comes first, in its own
 * order and with its fresh values, followed by the previously held items the batch did not
 * contain. Index 0 is therefore always the newest entry of the last batch, which is what the
 * callers reading get(0)/get(1) (AppConfig, Gold, Currency) rely on. Every getX returns a new
 * ArrayList, so callers may change what they get.
 */
public class DataController {

    private static final ArrayList<Adv> advs = new ArrayList<>();
    private static final ArrayList<AppConfig> appConfigs = new ArrayList<>();
    private static final ArrayList<Category> categories = new ArrayList<>();
    private static final ArrayList<Currency> currencies = new ArrayList<>();
    private static final ArrayList<PService> departmentServices = new ArrayList<>();
    private static final ArrayList<Department> departments = new ArrayList<>();
    private static final ArrayList<Gold> golds = new ArrayList<>();
    private static final ArrayList<QuizAgent> quizAgents = new ArrayList<>();
    private static final ArrayList<QuizJobQuestion> quizJobQuestions = new ArrayList<>();
    private static final ArrayList<QuizJobResultRange> quizJobResultRanges = new ArrayList<>();
    private static final ArrayList<Station> stations = new ArrayList<>();
    private static final ArrayList<Category> storeCategories = new ArrayList<>();
    private static final ArrayList<PService> storePServices = new ArrayList<>();
    private static final ArrayList<SubPService> subPServices = new ArrayList<>();

    private DataController() {
    }

    /**
     * Puts batch in front of store, dropping the store's items equal (by id) to one in the batch
     * and duplicates inside the batch.
     */
    private static synchronized <T> void merge(ArrayList<T> store, List<? extends T> batch) {
        if (batch == null) {
            return;
        }
        ArrayList<T> merged = new ArrayList<>();
        for (T item : batch) {
            if (item != null && !merged.contains(item)) {
                merged.add(item);
            }
        }
        for (T item : store) {
            if (!merged.contains(item)) {
                merged.add(item);
            }
        }
        store.clear();
        store.addAll(merged);
    }

    private static synchronized <T> ArrayList<T> copy(ArrayList<T> store) {
        return new ArrayList<>(store);
    }

    // Adverts

    public static void addToAdvs(List<Adv> list) {
        merge(advs, list);
    }

    public static ArrayList<Adv> getAdvsAll() {
        return copy(advs);
    }

    /**
     * Only the adverts whose category id equals sectorId (compared as text, 227 matches "227").
     */
    public static synchronized ArrayList<Adv> getAdvs(Integer sectorId) {
        ArrayList<Adv> result = new ArrayList<>();
        String id = String.valueOf(sectorId);
        for (Adv adv : advs) {
            if (id.equals(adv.getCategoryID())) {
                result.add(adv);
            }
        }
        return result;
    }

    // App config

    /**
     * A config has no id to merge by (AppConfig's JSON constructor reads none), so the new batch
     * replaces the one held.
     */
    public static synchronized void addToAppConfig(List<AppConfig> list) {
        appConfigs.clear();
        appConfigs.addAll(list);
    }

    public static ArrayList<AppConfig> getAppConfig() {
        return copy(appConfigs);
    }

    // Categories (directory sub-categories)

    public static void addToCategories(List<Category> list) {
        merge(categories, list);
    }

    /**
     * Only the categories whose parent id equals parentId (compared as text).
     */
    public static synchronized ArrayList<Category> getCategories(Integer parentId) {
        ArrayList<Category> result = new ArrayList<>();
        String id = String.valueOf(parentId);
        for (Category category : categories) {
            if (id.equals(category.getParentID())) {
                result.add(category);
            }
        }
        return result;
    }

    // Currencies

    public static void addToCurrencies(List<Currency> list) {
        merge(currencies, list);
    }

    public static ArrayList<Currency> getCurrencies() {
        return copy(currencies);
    }

    // Services of a department

    public static void addToDepartmentServices(List<PService> list) {
        merge(departmentServices, list);
    }

    public static ArrayList<PService> getDepartmentServices() {
        return copy(departmentServices);
    }

    // Departments

    public static void addToDepartments(List<Department> list) {
        merge(departments, list);
    }

    public static ArrayList<Department> getDepartments() {
        return copy(departments);
    }

    // Gold prices

    public static void addToGolds(List<Gold> list) {
        merge(golds, list);
    }

    public static ArrayList<Gold> getGolds() {
        return copy(golds);
    }

    // Quiz agents

    public static void addToQuizAgentList(List<QuizAgent> list) {
        merge(quizAgents, list);
    }

    public static ArrayList<QuizAgent> getQuizAgentList() {
        return copy(quizAgents);
    }

    // Quiz questions

    public static void addToQuizJobQuestions(List<QuizJobQuestion> list) {
        merge(quizJobQuestions, list);
    }

    public static ArrayList<QuizJobQuestion> getQuizJobQuestions() {
        return copy(quizJobQuestions);
    }

    // Quiz result ranges

    public static void addToQuizJobResultRanges(List<QuizJobResultRange> list) {
        merge(quizJobResultRanges, list);
    }

    public static ArrayList<QuizJobResultRange> getToQuizJobResultRanges() {
        return copy(quizJobResultRanges);
    }

    // Radio stations

    public static void addToStations(List<Station> list) {
        merge(stations, list);
    }

    public static ArrayList<Station> getStations() {
        return copy(stations);
    }

    // Store categories

    public static void addToStoreCategories(List<Category> list) {
        merge(storeCategories, list);
    }

    public static ArrayList<Category> getStoreCategories() {
        return copy(storeCategories);
    }

    // Store services

    public static void addToStorePServices(List<PService> list) {
        merge(storePServices, list);
    }

    public static ArrayList<PService> getStorePServices() {
        return copy(storePServices);
    }

    // Sub-services

    public static void addToSubPServices(List<SubPService> list) {
        merge(subPServices, list);
    }

    public static ArrayList<SubPService> getSubPServices() {
        return copy(subPServices);
    }
}
