/*
 * Groups the app's fixed values: enums that pair an integer code with a display string and convert
 * both ways, plus holder classes of string keys, request and result codes, server addresses, and
 * lookup maps from integer codes to display text. Each converting enum has a static valueOf(int)
 * that matches on the code. Every one except BooleanType also has a descOf(String) that matches on
 * the description. Those lookups return null for unknown input, while BooleanType falls back to
 * FALSE. The maps and OrderPeroidCount are static, so every caller shares them.
 */
package cn.com.melraren.dta_trainee.dta.util;

import java.util.HashMap;

public class Constant {

    /**
     * Three review outcomes with integer codes -1, 0 and 1, so an outcome can be kept as an int
     * and restored with valueOf.
     */
    public enum CheckState {
        CheckFail(-1, "未通过"),
        Checking(0, "审核中"),
        CheckSuccess(1, "通过");
        /**
         * Integer code that valueOf(int) matches and getValue returns.
         */
        private final int value;
        /**
         * Text that descOf matches and getDesc returns.
         */
        private final String desc;

        CheckState(int value, String desc) {
            this.desc = desc;
            this.value = value;
        }

        /**
         * Overloads the implicit valueOf(String), which still looks up constant names such as
         * "Checking" rather than codes or descriptions. Any code outside -1 to 1 returns null, so
         * valueOf(2) gives null; check the result before calling getValue or getDesc.
         */
        public static CheckState valueOf(int value) {
            CheckState state;
            switch (value) {
                case -1: {
                    state = CheckFail;
                    break;
                }
                case 0: {
                    state = Checking;
                    break;
                }
                case 1: {
                    state = CheckSuccess;
                    break;
                }
                default:
                    state = null;
            }
            return state;
        }

        /**
         * Inverse of getDesc for the three constants. A null argument throws NullPointerException,
         * since switching on a String dereferences it. Unmatched text returns null.
         */
        public static CheckState descOf(String value) {
            CheckState state;
            switch (value) {
                case "未通过": {
                    state = CheckFail;
                    break;
                }
                case "审核中": {
                    state = Checking;
                    break;
                }
                case "通过": {
                    state = CheckSuccess;
                    break;
                }
                default:
                    state = null;
            }
            return state;
        }

        public String getDesc() {
            return desc;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Progress stages with consecutive codes 0 to 5 in declaration order, from Applied through
     * Subject1 to Subject4 to Graduated. For any stage before Graduated, valueOf(getValue() + 1)
     * is the next stage.
     */
    public enum SubjectTypeState {
        Applied(0, "已报名"),
        Subject1(1, "科目一"),
        Subject2(2, "科目二"),
        Subject3(3, "科目三"),
        Subject4(4, "科目四"),
        Graduated(5, "已结业");

        private final int value;
        private final String desc;

        SubjectTypeState(int value, String desc) {
            this.desc = desc;
            this.value = value;
        }

        /**
         * Maps codes 0 to 5 to the six stages in declaration order; any other code, such as -1 or
         * 6, returns null.
         */
        public static SubjectTypeState valueOf(int value) {
            SubjectTypeState state;
            switch (value) {
                case 0: {
                    state = Applied;
                    break;
                }
                case 1: {
                    state = Subject1;
                    break;
                }
                case 2: {
                    state = Subject2;
                    break;
                }
                case 3: {
                    state = Subject3;
                    break;
                }
                case 4: {
                    state = Subject4;
                    break;
                }
                case 5: {
                    state = Graduated;
                    break;
                }
                default:
                    state = null;
            }
            return state;
        }

        /**
         * Works like CheckState.descOf: a null argument throws NullPointerException from the
         * string switch, and unmatched text returns null. The match is exact, so text with
         * surrounding spaces does not match.
         */
        public static SubjectTypeState descOf(String value) {
            SubjectTypeState state;
            switch (value) {
                case "已报名": {
                    state = Applied;
                    break;
                }
                case "科目一": {
                    state = Subject1;
                    break;
                }
                case "科目二": {
                    state = Subject2;
                    break;
                }
                case "科目三": {
                    state = Subject3;
                    break;
                }
                case "科目四": {
                    state = Subject4;
                    break;
                }
                case "已结业": {
                    state = Graduated;
                    break;
                }
                default:
                    state = null;
            }
            return state;
        }

        public String getDesc() {
            return desc;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Two identities with codes 1 and 2; there is no constant for 0, so valueOf(0) returns null.
     */
    public enum IdentityType {
        Trainee(1, "学员"),
        Coach(2, "教练");

        private final int value;
        private final String desc;

        IdentityType(int value, String desc) {
            this.desc = desc;
            this.value = value;
        }

        public static IdentityType valueOf(int value) {
            IdentityType type;
            switch (value) {
                case 1: {
                    type = Trainee;
                    break;
                }
                case 2: {
                    type = Coach;
                    break;
                }
                default:
                    type = null;
            }
            return type;
        }

        /**
         * A null argument throws NullPointerException, and any text other than the two
         * descriptions returns null.
         */
        public static IdentityType descOf(String value) {
            IdentityType type;
            switch (value) {
                case "学员": {
                    type = Trainee;
                    break;
                }
                case "教练": {
                    type = Coach;
                    break;
                }
                default:
                    type = null;
            }
            return type;
        }

        public String getDesc() {
            return desc;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Encodes a flag with TRUE as 1 and FALSE as 2, not 0, so a 0 read back falls into valueOf's
     * default branch.
     */
    public enum BooleanType {
        TRUE(1),
        FALSE(2);


        private final int value;

        BooleanType(int value) {

            this.value = value;
        }

        /**
         * Never returns null: 1 gives TRUE and every other code, including 0 and -1, gives FALSE,
         * so a missing or unexpected value reads as false.
         */
        public static BooleanType valueOf(int value) {
            BooleanType type;
            switch (value) {
                case 1: {
                    type = TRUE;
                    break;
                }
                case 2: {
                    type = FALSE;
                    break;
                }
                default:
                    type = FALSE;
            }
            return type;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Only one request code is defined, so any code added here must differ from 1 to be told apart
     * from it.
     */
    public static class RequestCode {
        public static final int COACH_QUICK_NOTICE_ADD_RECEIVE = 1;
    }

    public static class APIRETCODE {
        public static final int DEFAULT_FAILURE = -1;
        public static final int DEFAULT_SUCCESS = 1;
    }

    /**
     * No explicit codes, so ordinal() follows declaration order, with OTHER at 0; reordering the
     * constants changes the ordinal of each one.
     */
    public enum IMAGE_FROM {
        OTHER,
        COACH_DETAIL,
        DRIVING_SCHOOL_INFO,
    }

    /**
     * Ordinals also follow declaration order here: SORT_BY_PRICE is 0 and SORT_BY_DISTANCE is 1.
     */
    public enum SORT_TYPE {
        SORT_BY_PRICE,
        SORT_BY_DISTANCE,
    }

    public static class DB {
        public static final String DATABASE_NAME = "dta.db";
    }

    /**
     * Key names for passing arguments. Sender and receiver must use the same string value, and the
     * value can differ from the field name: INT_TRAIN_FIELD_ID is stored under "traineeId". All
     * values in this class are distinct, so several keys can share one key-value container without
     * overwriting each other.
     */
    public static class ArgParam {
        public static final String USER_AVATAR = "userAvatar";
        public static final String USER_NAME = "userName";
        public static final String INT_COUPON_ID = "couponId";
        public static final String DRIVING_SCHOOL_NAME = "drivingSchoolName";
        public static final String STRS_IMG = "pics";
        public static final String ACTIVITY_TITLE = "activityTitle";
        public static final String WEB_URL = "webUrl";
        //是否来自个人中心
        public static final String IS_FROM_PERSON_CENTER = "isFromPersonCenter";
        public static final String INT_CITY_ID = "cityId";
        public static final String INTARR_TRAINEE_IDS = "traineeIds";
        public static final String TRAINEE_NAMES = "traineeNames";
        public static final String INT_TRAIN_FIELD_ID = "traineeId";
        public static final String INT_COACH_ID = "coachId";
        public static final String INT_USER_ID = "userId";
        public static final String INT_SCHOOL_ID = "schoolId";
        public static final String TRAINING_FIELD_NAME = "trainFieldName";
        public static final String SCHOOL_NAME = "schoolName";
        public static final String SEARCH_TYPE_NAME = "searchTypeName";
        public static final String SEARCH_KEY_WORD = "searchKeyWord";

        public static final String FLT_LONGITUDE = "longitude";
        public static final String FLT_LATITUDE = "latitude";
        public static final String FLT_DISTANCE = "distance";

    }

    /**
     * Keys for stored values. Lookups use the string value as the key, so editing a value stops
     * earlier entries saved under the old string from being found.
     */
    public static class SpKey {

        public static final String LATEST_GRADE_TIME = "latestGradeTime";
        public static final String LATEST_COMMENT_COACH_TIME = "latestCommentCoachTime";
        public static final String LATEST_COMMENT_DS_TIME = "latestCommentDrivingSchoolTime";
        public static final String LATEST_SHARE_TIME = "latestShareTime";
        public static final String LATEST_CHAT_NOTICE_TIME = "latestChatNoticeTime";
        public static final String LATEST_TRAINEE_APPLY_TIME = "latestTraineeApplyTime";
        public static final String IDENTITY_TYPE = "identityType";
        public static final String APPLIED_STATE = "appliedState";
        public static final String IS_NOT_FIRST_START = "isNotFirstStart";
        public static final String BELONG_COACH_ID = "belongCoachId";
        /**
         * The only key written in snake case. Only the exact string matters when matching, so it
         * stays as written.
         */
        public static final String PRAISE_COACH_TIME = "praise_coach_time";
        public static final String PASSWORD = "password";
        public static final String ACCOUNT = "account";

    }

    /**
     * String operation codes. Several field names differ from their values: SEARCH_DRIVING_SCHOOL
     * holds "GET_SCHOOLTRAININGFIELDINFO" and GET_COMMENTTIME holds
     * "GET_LATEST_EVALUATION_BY_STUDENT". Search by the value, not the field name, when tracing a
     * code.
     */
    public static class APICODE {

        public static final String LOGIN = "USER_LOGIN";
        public static final String TRAINEE_REGISTER = "REGISTER_STUDENT";
        public static final String GET_CAPTCHAS = "GET_CAPTCHAPORT";
        public static final String GET_CITY_CODE = "GET_CITY_CODE";
        public static final String GET_NATION_LIST = "GET_NATION_LIST";
        public static final String APPLY_CONFIRM = "UPDATE_ENROLLMENTINFO";
        public static final String SEARCH_COACH = "SEARCH_COACH";
        public static final String CHANGE_PASSWORD = "CHANGE_PASSWORD";
        public static final String PASSWORD_RESET = "RESET_PASSWORD";
        public static final String GET_NOTICE = "GET_NOTICE";
        public static final String GET_DRIVINGSCHOOLSTYLEINFO = "GET_DRIVINGSCHOOLSTYLEINFO";
        public static final String SEARCH_DRIVING_SCHOOL = "GET_SCHOOLTRAININGFIELDINFO";
        public static final String SEARCH_COACH_BY_TRAININGFIELD = "SEARCH_COACH_BY_TRAININGFIELD";
        public static final String SEARCH_INDEX_COACH = "SEARCH_INDEX_COACH";
        public static final String SEARCH_INDEX_SCHOOL = "SEARCH_INDEX_SCHOOL";
        public static final String GET_TRAINEEORDERINFO = "GET_TRAINEEORDERINFO";
        public static final String COACH_DETAIL = "GET_COACHDETAILS";
        public static final String GET_TRAINEEEVALUATION = "GET_TRAINEEEVALUATION";
        public static final String SET_TRAINEEEVALUATION = "SET_TRAINEEEVALUATION";
        public static final String GET_INDEX_TRAINEEEVALUATION = "GET_INDEX_TRAINEEEVALUATION";
        public static final String GET_GROUPPURCHASEINFO = "GET_GROUPPURCHASEINFO";
        public static final String GET_DRIVING_FIELD_DETAIL = "GET_DRIVINGSCHOOLINFO";
        public static final String GET_COMMENTTIME = "GET_LATEST_EVALUATION_BY_STUDENT";
        public static final String GET_TRAININGFIELDPRICEINFO = "GET_TRAININGFIELDPRICEINFO";
        public static final String GET_ENROLLMENTGUIDEINFO = "GET_ENROLLMENTGUIDEINFO";
        public static final String GET_MYFAVORITEINFO = "GET_MYFAVORITEINFO";
        public static final String ADD_MYFAVORITE = "ADD_MYFAVORITE";
        public static final String CHECK_COLLECTED_OR_NOT = "CHECK_COLLECTED_OR_NOT";
        public static final String GET_CHATINFO = "GET_CHATINFO";
        public static final String GET_MESSAGEINFO = "GET_MESSAGEINFO";
        public static final String GET_STUDENT_DAILYSCHEDULE = "GET_STUDENT_DAILYSCHEDULE";
        public static final String GET_CAROUSELIMAGEINFO = "GET_CAROUSELIMAGEINFO";
        public static final String GET_CAROUSElMESSAGEINFO ="GET_CAROUSElMESSAGEINFO" ;
        public static final String STUDENT_LEAVE = "STUDENT_LEAVE";
        public static final String GET_XCLTRAINEEINFO = "GET_XCLTRAINEEINFO";
        public static final String SEARCH_TRAINFIELD_BY_SCHOOL = "SEARCH_TRAINFIELD_BY_SCHOOL";
        public static final String GET_CONTACT_TELEPHONE = "GET_CONTACT_TELEPHONE";
        public static final String SEND_CHAT_MESSAGE = "SEND_CHAT_MESSAGE";
        public static final String UPDATE_MESSAGESTATE = "UPDATE_MESSAGESTATE";
        public static final String UPDATE_STUDENT_PROGRESS = "UPDATE_STUDENT_PROGRESS";

        public static final String UPLOAD_TRAINEE_IMAGE = "UPLOAD_TRAINEE_IMAGE";
    }


    /**
     * Base URLs. Only API_HOST and WEB_HOST are visible outside this class, and each points at one
     * of the private constants, so changing the target means editing those two lines. Both are
     * compile-time constant strings that get inlined into the classes using them, so those classes
     * must be rebuilt after a change.
     */
    public static class Hosts {
        private static final String API_HOST_RELEASE = "http://203.0.113.1:8130/";
        private static final String API_HOST_DEBUG = "http://203.0.113.1:8134/";
        private static final String API_HOST_CESHI = "http://203.0.113.1:8182/";
        private static final String WEB_HOST_RELEASE = "http://203.0.113.1:8132/";
        private static final String WEB_HOST_DEBUG = "http://203.0.113.1:8133/";
        public static final String API_HOST = API_HOST_CESHI;
        public static final String WEB_HOST = WEB_HOST_RELEASE;
    }

    /**
     * Public, static and not final, so any class can change it for every reader. Its value, 5,
     * matches the five slots keyed 1 to 5 in ORDER_TIME.
     */
    public static int OrderPeroidCount=5;

    /**
     * Double-brace initialisation creates an anonymous HashMap subclass whose instance initializer
     * adds the entries. The field is final but the map is not, so any caller can add or remove
     * entries for everyone. Keys run from 0 to 3, and get on any other key returns null.
     */
    public static final HashMap<Integer, String> SUBJECT_ITEM = new HashMap<Integer, String>() {
        {
            put(0, "无");
            put(1, "倒桩");
            put(2, "电子路");
            put(3, "大路");

        }
    };

    /**
     * Holds keys 0, 2 and 3 only, so get(1) returns null. Keys 2 and 3 equal the codes of
     * SubjectTypeState.Subject2 and Subject3.
     */
    public static final HashMap<Integer, String> SUBJECT_TYPE = new HashMap<Integer, String>() {
        {
            put(0, "无");
            put(2, "科目二");
            put(3, "科目三");
        }
    };

    /**
     * Slots 1 to 5 map to time ranges in daily order; there is no slot 0, so get(0) returns null.
     */
    public static final HashMap<Integer, String> ORDER_TIME = new HashMap<Integer, String>() {
        {
            put(1, "08:00-10:00");
            put(2, "10:00-12:00");
            put(3, "13:00-15:00");
            put(4, "15:00-17:00");
            put(5, "18:00-20:00");
        }
    };

}
