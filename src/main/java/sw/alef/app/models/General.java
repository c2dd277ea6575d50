/*
 * Keeps a quiz database file shipped as an app asset, copies it into the app's files directory,
 * then runs quiz queries on it. createDatabase copies the asset when DBexists cannot open the file
 * at that path. openDatabase then opens the file into the public sqlite field, which every read,
 * insert and delete method uses, so it must succeed first. Per-question readers mostly compute a
 * row id as id_q + position - 1 and return column 0 of the first row as text, or an empty string
 * when no row matches. List readers collect column 0 of each row, and count readers return
 * SQLite's count as text.
 */
package sw.alef.app.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import sw.alef.app.R;

/**
 * onCreate and onUpgrade are empty, so this helper never builds or migrates tables itself; every
 * table it queries comes from the copied asset.
 */
public class General extends SQLiteOpenHelper {

  /**
   * Passed to SQLiteOpenHelper as the schema version; a change makes the helper call onUpgrade,
   * which does nothing here.
   */
  private static final  int    version         = 3;
  private static final  String id              = "id";
  private static final  String quiz_id         = "quiz_id";
  private static final  String question        = "question";
  private static final  String correct_answer  = "correct_answer";
  private static final  String answer_a        = "answer_a";
  private static final  String answer_a_point  = "answer_a_point";
  private final static  String answer_b        = "answer_b";
  private static final  String answer_b_point  = "answer_b_point";
  private static final  String answer_c        = "answer_c";
  private static final  String answer_c_point  = "answer_c_point";
  private static final  String answer_d        = "answer_d";
  private static final  String answer_d_point  = "answer_d_point";
  private static final  String answer_e_point  = "answer_e_point";
  private static final  String answer_e        = "answer_e";
  private static final  String answer_f        = "answer_f";
  private static final  String answer_g        = "answer_g";
  private static final  String answer_h        = "answer_h";
  /**
   * Question table used by most queries; the result-range and version tables are named inline in
   * their own methods.
   */
  private static final  String Table_name      = "quiz_jobs_questions";
  private static final  String created_at      = "created_at";
  private static final  String updated_at      = "updated_at";
  private static final  String question_type   = "question_type";
  private static final  String image_path      = "image_path";
  private static final  String note            = "note";
  private static final  String status          = "status";

  private Context context;
  /**
   * Null until openDatabase finds the file, and every query method dereferences it without a
   * check.
   */
  public SQLiteDatabase sqlite;


  /**
   * name is both the helper's database name and the file name that the copy and open methods
   * resolve under getFilesDir(); no cursor factory is passed.
   */
  public General(Context context, String name) {
    super(context, name, null, version);
    this.context = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public void createDatabase(String name) {
    createDB(name);
  }

  private void createDB(String name) {
    // The file counts as present only if SQLite can open it, not merely if a file with that name
    // exists.
    boolean dbexist = DBexists(name);
    if (!dbexist) {
      // Makes the helper open or create its own database under this name before the asset is
      // copied.
      getReadableDatabase(); //Create Database
      copyDBfromResource(name);
    }
  }

  /**
   * The source asset name comes from the QUIZ_DB string resource, not from name; only the
   * destination uses name. An existing file at the destination is overwritten.
   */
  private void copyDBfromResource(String name) {
    String path       = context.getFilesDir().getPath() + "/" + name;
    String QuizDbName = context.getString(R.string.QUIZ_DB);

    InputStream inputStream = null;
    OutputStream outputStream = null;
    try {
      inputStream  = context.getAssets().open(QuizDbName);
      outputStream = new FileOutputStream(path);
      byte[] buff  = new byte[1024];
      int length;
      // Copies in 1024-byte chunks until read reports no more bytes.
      while ((length = inputStream.read(buff)) > 0) {
        outputStream.write(buff, 0, length);
      }
      outputStream.flush();
      inputStream.close();
      outputStream.close();
    } catch (IOException e) {
      closeQuietly(inputStream);
      closeQuietly(outputStream);
      throw new Error("Problem copying database file:");
    }
  }

  /**
   * Leaves sqlite unchanged when the file is absent, so callers that skip createDatabase keep a
   * null handle. Context.MODE_PRIVATE is 0, the same value as SQLiteDatabase.OPEN_READWRITE, so
   * the file opens read-write and is not created if missing.
   */
  public void openDatabase(String name) throws SQLException {
    String fullPath = context.getFilesDir().getPath() + "/" + name;
    boolean dbexist = DBexists(name);
    if (dbexist) {
      sqlite = SQLiteDatabase.openDatabase(fullPath, null, Context.MODE_PRIVATE);
    }

  }

  /**
   * A failed open throws SQLiteException, a subclass of the caught android.database.SQLException,
   * so it is logged and checkdb stays null. A successful open also writes locale, user version 1
   * and locking flag into the file before closing it.
   */
  private boolean DBexists(String name) {
    SQLiteDatabase checkdb = null;
    try {
      String path = context.getFilesDir().getPath() + "/" + name;
      checkdb     = SQLiteDatabase.openDatabase(path, null, Context.MODE_PRIVATE);
      checkdb.setLocale(Locale.getDefault());
      checkdb.setVersion(1);
      checkdb.setLockingEnabled(true);
    } catch (SQLException e) {
      Log.e("Sqlite", "Database not found");
    }
    if (checkdb != null) {
      checkdb.close();
    }
    return checkdb != null;
  }

  /**
   * Closes the cursor in finally, so callers that use it never close their own cursor. Returns
   * null rather than an empty string when the first row holds SQL NULL.
   */
  private String firstString(Cursor cursor) {
    try {
      return cursor.moveToFirst() ? cursor.getString(0) : "";
    } finally {
      cursor.close();
    }
  }

  /**
   * Accepts null so the error path can close whichever of the two streams was opened before the
   * failure.
   */
  private void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException ignored) {
    }
  }

  /**
   * Removes every question whose quiz_id equals id_q, not a single row, and returns the number
   * removed, or 0 when the delete throws. A null id_q produces quiz_id = null, which matches no
   * rows.
   */
  public Integer deleteQuestions(Integer id_q){
    Integer deleted_id = 0;
    try{
      deleted_id = sqlite.delete(Table_name, quiz_id+" = "+id_q,null);
    }catch (SQLException e){
      Log.e("Sqlite", "Record not found");
    }
    return deleted_id;
  }

  /**
   * Runs the same delete as deleteQuestions: all question rows of quiz id_q.
   */
  public Integer deleteAllQuestions(Integer id_q){
    Integer deleted_id = 0;
    try{
      deleted_id = sqlite.delete(Table_name, quiz_id+" = "+id_q,null);
    }catch (SQLException e){
      Log.e("Sqlite", "Record not found");
    }
    return deleted_id;
  }

    /**
     * Same quiz_id filter, applied to the result-range table.
     */
    public Integer deleteAllResultRanges(Integer id_q){
        Integer deleted_id = 0;
        try{
            deleted_id = sqlite.delete("quiz_jobs_result_ranges",  quiz_id+" = "+id_q,null);
        }catch (SQLException e){
            Log.e("Sqlite", "Record not found");
        }
        return deleted_id;
    }


  /**
   * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
   */
  public long insertQuestion(ContentValues cv) {
    return sqlite.insert(Table_name, null, cv);
  }

    public long insertResultRange(ContentValues cv) {
        return sqlite.insert("quiz_jobs_result_ranges", null, cv);
    }

  /**
   * Rows of a quiz are reached by offset from id_q, so position 1 is row id_q itself; for example
   * id_q 40 and position 3 read row 42. This works only while a quiz's questions have consecutive
   * ids.
   */
  public String readQuizQuestion(int id_q, int position){
    String question="";
    int new_id = id_q + position -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+this.question+" FROM " +Table_name+ " WHERE "+id+" = "+new_id, null);
    try{
      if (cursor.moveToFirst()) {
        question = cursor.getString(0);
      }
    }
    catch (SQLException e){
          /*ignore*/
    }
    // Runs after the try, so the cursor is closed even when reading the row threw an SQLException.
    cursor.close();
    return question;
  }

  /**
   * Unlike readQuizQuestion, id_q is used as the row id directly, with no position offset.
   */
  public String readQuestion(int id_q){
    String question ="";
    Cursor cursor = sqlite.rawQuery("SELECT question FROM " +Table_name+ " WHERE "+id+" = "+id_q, null);
    try
    {
      if (cursor.moveToFirst()) {
        question = cursor.getString(0);
      }
    }
    catch (SQLException e){

    }
    cursor.close();
    return question;

  }

  /**
   * Same offset scheme as readQuizQuestion; readOptionB through readOptionH repeat it and differ
   * only in the answer column read.
   */
  public String readOptionA(int id_q, int i){
    String answer = "";
    int new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+answer_a+" FROM " +Table_name+ " WHERE "+id+ " = "+new_id, null);
    try{
      if (cursor.moveToFirst()) {
        answer = cursor.getString(0);
      }
    }
    catch (SQLException e){}
    cursor.close();
    return answer;
  }

  public String readOptionB(int id_q, int i){
    String answer = "";
    int new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+answer_b+" FROM " +Table_name+ " WHERE "+id+" = "+new_id, null);
    try{
      if (cursor.moveToFirst()) {
        answer = cursor.getString(0);
      }
    }
    catch (SQLException e){}
    cursor.close();
    return answer;
  }

  public String readOptionC(int id_q, int i){
    String answer  = "";
    int new_id = id_q + i -1;
    Cursor cursor  = sqlite.rawQuery("SELECT "+answer_c+" FROM " +Table_name+ " WHERE "+id+ " = "+new_id, null);
    try{
      if (cursor.moveToFirst()) {
        answer = cursor.getString(0);
      }
    }
    catch (SQLException e){}
    cursor.close();
    return answer;
  }

  public String readOptionD(int id_q, int i){
    String answer = "";
    int new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+answer_d+" FROM " +Table_name+ " WHERE "+id+ " = "+new_id, null);
    try{
      if (cursor.moveToFirst()) {
        answer = cursor.getString(0);
      }
    }
    catch (SQLException e){}
    cursor.close();
    return answer;
  }

  public String readOptionE(int id_q, int i){
    String answer = "";
    int new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+answer_e+" FROM " +Table_name+ " WHERE "+id+ " = "+new_id, null);
    try{
      if (cursor.moveToFirst()) {
        answer = cursor.getString(0);
      }
    }
    catch (SQLException e){}
    cursor.close();
    return answer;
  }

  public String readOptionF(int id_q, int i){
    String answer = "";
    int new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+answer_f+" FROM " +Table_name+ " WHERE "+id+ " = "+new_id, null);
    try{
      if (cursor.moveToFirst()) {
        answer = cursor.getString(0);
      }
    }
    catch (SQLException e){}
    cursor.close();
    return answer;
  }

  public String readOptionG(int id_q, int i){
    String answer = "";
    int new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+answer_g+" FROM " +Table_name+ " WHERE "+id+ " = "+new_id, null);
    try{
      if (cursor.moveToFirst()) {
        answer = cursor.getString(0);
      }
    }
    catch (SQLException e){}
    cursor.close();
    return answer;
  }

  public String readOptionH(int id_q, int i){
    String answer = "";
    int new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+answer_h+" FROM " +Table_name+ " WHERE "+id+ " = "+new_id, null);
    try{
      if (cursor.moveToFirst()) {
        answer = cursor.getString(0);
      }
    }
    catch (SQLException e){}
    cursor.close();
    return answer;
  }

  /**
   * Returns the correct_answer column of row id_q + i - 1, as stored text.
   */
  public String readAnswer(int id_q, int i){
    String answer = "";
    int new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+correct_answer+" FROM "+Table_name+" WHERE "+id+" = "+new_id, null);
    try{
      if (cursor.moveToFirst()) {
        answer = cursor.getString(0);
      }
    }
    catch (SQLException e){
          /*ignore*/
    }
    cursor.close();
    return answer;
  }

  /**
   * Goes through firstString, so the cursor is closed even when getString throws. Point columns
   * exist only for answers A to E.
   */
  public String readPointA(int id_q, int i){
    int    new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+answer_a_point+" FROM "+Table_name+" WHERE "+id+" = "+new_id, null);

    return firstString(cursor);
  }

  public String readPointB(int id_q, int i){
    int    new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+answer_b_point+" FROM "+Table_name+" WHERE "+id+" = "+new_id, null);

    return firstString(cursor);
  }

  public String readPointC(int id_q, int i){
    int    new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+answer_c_point+" FROM "+Table_name+" WHERE "+id+" = "+new_id, null);

    return firstString(cursor);
  }

  public String readPointD(int id_q, int i){
    int    new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+answer_d_point+" FROM "+Table_name+" WHERE "+id+" = "+new_id, null);

    return firstString(cursor);
  }

  public String readPointE(int id_q, int i){
    int    new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+answer_e_point+" FROM "+Table_name+" WHERE "+id+" = "+new_id, null);

    return firstString(cursor);
  }

  /**
   * No offset here: id_q is the row id, and the result is that row's quiz id as text.
   */
  public String readQuizId(int id_q){
    Cursor cursor = sqlite.rawQuery("SELECT "+quiz_id+" FROM "+Table_name+" WHERE "+id+" = "+id_q, null);
    return firstString(cursor);
  }

  public String readQuestionType(int id_q){
    Cursor cursor = sqlite.rawQuery("SELECT "+question_type+" FROM "+Table_name+" WHERE "+id+" = "+id_q, null);
    return firstString(cursor);
  }

    /**
     * Finds the result range of quiz quizId and group whose inclusive [point_from, point_to]
     * interval contains score. For example, score 14 with a 10–19 range yields ["10", "19", result
     * text]. Only the first matching row is used, and the list stays empty when no range covers
     * the score.
     */
    public ArrayList<String> readScaleResultDesc(int score, int quizId, int group) {
        ArrayList<String> list = new ArrayList<>();
        String table = "quiz_jobs_result_ranges";
        String point_to = "point_to";
        String point_from = "point_from";
        String result = "result";

        String query = "SELECT " + point_from + ", " + point_to + ", " + result + " FROM "+table
                + " WHERE " + quiz_id+" = " + quizId + " AND  quiz_group = "+group + " AND  "+point_from+" <= "+score
                +" AND  "+point_to+" >= "+score;
        Cursor cursor = sqlite.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            cursor.getString(0);
            // List order is fixed: lower bound, upper bound, then result text.
            list.add(cursor.getString(0));
            list.add(cursor.getString(1));
            list.add(cursor.getString(2));
        }
        cursor.close();
        return list;
    }



    /**
     * Same offset lookup as the option readers, on the note column.
     */
    public String readNote(int id_q, int i){
    String note  = "";
    int    new_id = id_q + i -1;
    Cursor cursor = sqlite.rawQuery("SELECT "+this.note+" FROM "+Table_name+" WHERE "+id+" = "+new_id, null);
    try{
      if (cursor.moveToFirst()) {
        note = cursor.getString(0);
      }
    }
    catch (SQLException e){}
    cursor.close();
    return note;
  }

    /**
     * Same offset lookup, on the image_path column.
     */
    public String readImage(int id_q, int i){
        String note  = "";
        int    new_id = id_q + i -1;
        Cursor cursor = sqlite.rawQuery("SELECT "+this.image_path+" FROM "+Table_name+" WHERE "+id+" = "+new_id, null);
        try{
            if (cursor.moveToFirst()) {
                note = cursor.getString(0);
            }
        }
        catch (SQLException e){}
        cursor.close();
        return note;
    }

    /**
     * Reads by the row id alone, with no position offset.
     */
    public String readStatus(int id_q){
    Cursor cursor = sqlite.rawQuery("SELECT "+status+" FROM "+Table_name+" WHERE "+id+" = "+id_q, null);
    return firstString(cursor);
  }

  /**
   * min() always yields one row, so when no question matches, firstString returns null rather than
   * an empty string.
   */
  public String readGroupQuizMinId(int id_q,int quizGroup,  int question_type){
      Cursor cursor = sqlite.rawQuery("SELECT min(id) FROM "+Table_name+" WHERE "+quiz_id + " = "+id_q+" AND quiz_group = "+quizGroup
              +" AND "+this.question_type+" = "+question_type, null);
      return firstString(cursor);
  }

  /**
   * GROUP BY makes each quiz_group value of this quiz and type appear once.
   */
  public ArrayList<String> getQuestionQuizTypeList(int id_q,  int question_type){
      ArrayList<String> list = new ArrayList <String>();
      Cursor cursor = sqlite.rawQuery("SELECT quiz_group FROM "+Table_name+" WHERE "+quiz_id+" = "+id_q+" AND " +this.question_type+" = "+question_type+" group by quiz_group", null);
      // moveToPosition returns false at index getCount, so the last loop pass adds nothing and
      // each row is added exactly once.
      for(int i = 0; i <= cursor.getCount(); i++ ){
          if(cursor.moveToPosition(i)){
              list.add(cursor.getString(0));
          }
      }

      cursor.close();
      return list;
  }

    /**
     * Distinct group values of quiz id_q, with every question type included.
     */
    public ArrayList<String> getQuestionGroupList(int id_q){
        ArrayList<String> list = new ArrayList <String>();
        Cursor cursor = sqlite.rawQuery("SELECT quiz_group FROM "+Table_name+" WHERE "+quiz_id+" = "+id_q+" group by quiz_group", null);
        for(int i = 0; i <= cursor.getCount(); i++ ){
            if(cursor.moveToPosition(i)){
                list.add(cursor.getString(0));
            }
        }

        cursor.close();
        return list;
    }

    /**
     * Distinct question_type values present in quiz id_q.
     */
    public ArrayList<String> getQuestionTypeList(int id_q){
      ArrayList<String> list = new ArrayList <String>();
      Cursor cursor = sqlite.rawQuery("SELECT question_type FROM "+Table_name+" WHERE "+quiz_id+" = "+id_q+" group by question_type", null);
      for(int i = 0; i <= cursor.getCount(); i++ ){
          if(cursor.moveToPosition(i)){
              list.add(cursor.getString(0));
          }
      }

      cursor.close();
      return list;
  }

  /**
   * caQuizIds is placed verbatim inside IN (...), so it must be a comma-separated list of ids.
   * Returns up to sumIds random ids of type 1 or 2, in a new order on each call.
   */
  public ArrayList<String> getIdsByQuizTextIDsTest(String caQuizIds, Integer sumIds){
        ArrayList<String> list = new ArrayList <String>();
        String query = "SELECT id FROM "+Table_name+" WHERE quiz_id IN ("+caQuizIds+" )  AND "
                +this.question_type+" IN  (1,2 ) ORDER BY RANDOM() LIMIT "+sumIds;
        Cursor cursor = sqlite.rawQuery(query, null);
        for(int i = 0; i <= cursor.getCount(); i++ ){
            if(cursor.moveToPosition(i)){
                list.add(cursor.getString(0));
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Same random pick as getIdsByQuizTextIDsTest but over every question type.
     */
    public ArrayList<String> getIdsByQuizTextIDs(String caQuizIds, Integer sumIds){
        ArrayList<String> list = new ArrayList <String>();
        String query = "SELECT id FROM "+Table_name+" WHERE quiz_id IN ("+caQuizIds+" ) ORDER BY RANDOM() LIMIT "+sumIds;
        Cursor cursor = sqlite.rawQuery(query, null);
        for(int i = 0; i <= cursor.getCount(); i++ ){
            if(cursor.moveToPosition(i)){
                list.add(cursor.getString(0));
            }
        }
        cursor.close();
        return list;
    }


    /**
     * Single quiz with no ORDER BY, so which rows fill the limit is left to SQLite.
     */
    public ArrayList<String> getIdsByQuizTextIDsOne(Integer caQuizIds, Integer sumIds){
        ArrayList<String> list = new ArrayList <String>();
        String query = "SELECT id FROM "+Table_name+" WHERE quiz_id = "+caQuizIds+" LIMIT "+sumIds;
        Cursor cursor = sqlite.rawQuery(query, null);
        for(int i = 0; i <= cursor.getCount(); i++ ){
            if(cursor.moveToPosition(i)){
                list.add(cursor.getString(0));
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Single quiz, only question types 1 and 2, up to sumIds ids.
     */
    public ArrayList<String> getIdsByQuizTextIDsOneType1(Integer caQuizIds, Integer sumIds){
        ArrayList<String> list = new ArrayList <String>();
        String query = "SELECT id FROM "+Table_name+" WHERE quiz_id = "+caQuizIds+" AND "
                +this.question_type+" IN  (1,2 ) LIMIT "+sumIds;
        Cursor cursor = sqlite.rawQuery(query, null);
        for(int i = 0; i <= cursor.getCount(); i++ ){
            if(cursor.moveToPosition(i)){
                list.add(cursor.getString(0));
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Selects across all quizzes, keeping only rows with is_free = 1.
     */
    public ArrayList<String> getIdsByQuizTextIDsOnlyFree( Integer sumIds){
        ArrayList<String> list = new ArrayList <String>();
        String query = "SELECT id FROM "+Table_name+" WHERE is_free = 1  LIMIT "+sumIds;
        Cursor cursor = sqlite.rawQuery(query, null);
        for(int i = 0; i <= cursor.getCount(); i++ ){
            if(cursor.moveToPosition(i)){
                list.add(cursor.getString(0));
            }
        }
        cursor.close();
        return list;
    }

  public String readGroupMax(int id_q){
      Cursor cursor = sqlite.rawQuery("SELECT max(quiz_group) FROM "+Table_name+" WHERE "+quiz_id + " = "+id_q, null);
      String max = firstString(cursor);
      // max() yields NULL when the quiz has no rows
      return max != null ? max : "";
  }

  /**
   * count(*) always returns one row, so the result is a number as text, "0" when nothing matches.
   */
  public String readCountScale(int id_q, int quiz_group, int question_type){
      Cursor cursor = sqlite.rawQuery("SELECT count(*) FROM "+Table_name+" WHERE "+quiz_id + " = "+id_q+" AND quiz_group = "+quiz_group
              +" AND "+this.question_type+" = "+question_type, null);
      return firstString(cursor);
  }

  /**
   * Counts rows in one group of the quiz, of any type.
   */
  public String readCount(int id_q, int quiz_group){
    Cursor cursor = sqlite.rawQuery("SELECT count(*) FROM "+Table_name+" WHERE "+quiz_id + " = "+id_q+" AND quiz_group = "+quiz_group, null);
    return firstString(cursor);
  }

    public String readCountAnyType(int id_q){
        Cursor cursor = sqlite.rawQuery("SELECT count(*) FROM "+Table_name+" WHERE "+quiz_id + " = "+id_q, null);
        return firstString(cursor);
    }

    /**
     * Counts only question types 1 and 2, matching the filter used by getIdsByQuizTextIDsOneType1.
     */
    public String readCountAnyType1(int id_q){
        Cursor cursor = sqlite.rawQuery("SELECT count(*) FROM "+Table_name+" WHERE "+quiz_id + " = "+id_q+" AND "
                +this.question_type+" IN  (1,2 )", null);
        return firstString(cursor);
    }

    public String readCountOnlyFree(){
        Cursor cursor = sqlite.rawQuery("SELECT count(*) FROM "+Table_name+" WHERE is_free = 1", null);
        return firstString(cursor);
    }

    /**
     * colome names the column to read from quiz_jobs_versions row id_q.
     */
    public String readVersion(int id_q,  String colome){
        Cursor cursor = sqlite.rawQuery("SELECT "+colome+"  FROM quiz_jobs_versions WHERE  id = "+id_q, null);
        return firstString(cursor);
    }

  /**
   * With no WHERE clause the column is set on every row of quiz_jobs_versions. The statement
   * returns no rows, so the result is an empty string once firstString has closed the cursor.
   */
  public String updateVersion(String colome, int ver){
        Cursor cursor = sqlite.rawQuery("Update quiz_jobs_versions SET "+colome+" = "+ver, null);
        return firstString(cursor);
    }

}
