// Stand-in for the app's backend (POST /dta/servicefun): every apicode the app sends, doing the
// work against the catalogue in backend-data.json and the state of this process (users,
// enrolments, favourites, reviews, chat messages, notice reads), kept in memory.
// Calls are serialized by BackendServer (synchronized on this object).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static backend.BackendServer.obj;

/**
 * Each handler reads its arguments from the request object a and either returns the data element
 * of the reply or throws Fail with the text to show the user. Handlers that succeed with a message
 * also set prompt. All state lives in the maps and lists below, so it is lost when the process
 * ends.
 */
final class Api {
	/**
	 * Unchecked, so the lookup helpers (user, coach, field, school) can reject a request from deep
	 * inside any handler without every method declaring it; the constructor's text is the message
	 * meant for the app.
	 */
	static final class Fail extends RuntimeException {
		Fail(String prompt) {
			super(prompt);
		}
	}

	/**
	 * state is -1 until enrol() sets it to 1; progress() then overwrites it with any number sent,
	 * and enrolled() reads 7 as refunded. avatarVersion grows by one on each upload, so avatarUrl
	 * gives a new URL each time.
	 */
	static final class User {
		String id, mobile, md5, token;
		long regTime;
		int state = -1, avatarVersion;
		byte[] avatar;
		Enrol enrol;
	}

	/**
	 * coach stays null when the trainee enrols at a training field with no coach. time is in epoch
	 * seconds. pay holds the AdvancePayment sent by the app, not a price looked up here.
	 */
	static final class Enrol {
		String coach, school, field, licence, name, idNo, orderId;
		int mode, idType, gender;
		double pay;
		long time;
	}

	/**
	 * type 2 is a coach review and type 3 a field review (see addReview). user is set only on
	 * reviews posted through the API; reviews loaded from the data carry name, mobile and image
	 * instead, and reviewJson picks whichever applies.
	 */
	static final class Review {
		int type;
		String obj, user, name, mobile, image, content;
		float score;
		long time;
	}

	/**
	 * from and to hold either a user id or a coach id. fromType and toType default to 1 for a
	 * coach and 2 for a user. read is set only by markRead.
	 */
	static final class Msg {
		String id, from, to, content;
		int fromType, toType;
		long time;
		boolean read;
	}

	/**
	 * type 1 points obj at a coach id and type 2 at a training-field id.
	 */
	static final class Fav {
		String id, user, obj;
		int type;
	}

	/**
	 * Both formatters take epoch seconds and always render them in Asia/Shanghai time, whatever
	 * the server's own zone.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.of("Asia/Shanghai"));
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.of("Asia/Shanghai"));

	private final JsonObject data;
	private final String base;
	/**
	 * The maps keep data-file order, which becomes the order of unsorted search results. The field
	 * objects are the same instances held in data, so the searches can compare them with !=
	 * (identity).
	 */
	private final Map<String, JsonObject> schools = new LinkedHashMap<>(), fields = new LinkedHashMap<>(), coaches = new LinkedHashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final List<Review> reviews = new ArrayList<>();
	private final List<Msg> msgs = new ArrayList<>();
	private final List<Fav> favs = new ArrayList<>();
	/**
	 * Entries are "userId|noticeId"; a notice is unread for a user until this set holds that pair.
	 */
	private final Set<String> noticesRead = new HashSet<>();
	/**
	 * The last captcha per phone number. It is read only so the next code for the same phone
	 * differs from it.
	 */
	private final Map<String, String> lastCode = new HashMap<>();
	private final Random random = new Random();
	/**
	 * The first registered user gets id "10001"; favourites and messages count from "fav1" and
	 * "m1".
	 */
	private int userSeq = 10000, favSeq, msgSeq;
	/** Success prompt of the current call (msg.prompt). */
	String prompt = "";

	/**
	 * Builds the id indexes from the catalogue and loads the seeded reviews. It changes data
	 * itself by adding a "school" property to every field object.
	 */
	Api(JsonObject data, String base) {
		this.data = data;
		this.base = base;
		for (JsonElement e : data.getAsJsonArray("schools")) {
			JsonObject s = e.getAsJsonObject();
			schools.put(gs(s, "id"), s);
			for (JsonElement f : s.getAsJsonArray("fields")) {
				// Lets later code go from a field to its school with gs(f, "school") without
				// searching the schools array.
				f.getAsJsonObject().addProperty("school", gs(s, "id"));
				fields.put(gs(f.getAsJsonObject(), "id"), f.getAsJsonObject());
			}
		}
		for (JsonElement e : data.getAsJsonArray("coaches")) coaches.put(gs(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		for (JsonElement e : data.getAsJsonArray("reviews")) {
			JsonObject o = e.getAsJsonObject();
			Review r = new Review();
			r.type = o.get("type").getAsInt();
			r.obj = gs(o, "id");
			r.name = gs(o, "name");
			r.mobile = gs(o, "mobile");
			r.image = gs(o, "image");
			r.score = o.get("score").getAsFloat();
			r.content = gs(o, "content");
			r.time = o.get("time").getAsLong();
			reviews.add(r);
		}
		// Newest first. addReview inserts at index 0, which keeps this order, and reviewsOf
		// preserves it, so index 0 of any filtered list is the latest review.
		reviews.sort(Comparator.comparingLong((Review r) -> r.time).reversed());
	}

	/**
	 * Only markRead uses the token. Where two keys are passed to s, the first key present in the
	 * request wins, so the app may use either spelling. An unknown code throws Fail.
	 */
	JsonElement call(String code, JsonObject a, String token) {
		switch (code) {
			case "USER_LOGIN": return login(a);
			case "REGISTER_STUDENT": return register(a);
			case "GET_CAPTCHAPORT": return captcha(a);
			case "RESET_PASSWORD": return resetPassword(a);
			case "CHANGE_PASSWORD": return changePassword(a);
			case "GET_CONTACT_TELEPHONE": return data.get("hotline");
			case "GET_CITY_CODE": return new JsonPrimitive(cityCode(s(a, "cityName")));
			case "GET_NATION_LIST": return cities();
			case "GET_CAROUSELIMAGEINFO": return banners(s(a, "city"));
			case "GET_CAROUSElMESSAGEINFO": return data.get("news");
			case "GET_GROUPPURCHASEINFO": return group(s(a, "city"));
			case "GET_DRIVINGSCHOOLSTYLEINFO": return featured(s(a, "city"));
			case "SEARCH_INDEX_COACH": return searchCoaches(a, null);
			case "SEARCH_COACH_BY_TRAININGFIELD": return searchCoaches(a, field(s(a, "trainingFieldId", "tfID")));
			case "SEARCH_INDEX_SCHOOL": return searchFields(a, null);
			case "SEARCH_TRAINFIELD_BY_SCHOOL": return searchFields(a, school(s(a, "schoolId", "dsID")));
			case "GET_COACHDETAILS": return coachDetail(a);
			case "GET_DRIVINGSCHOOLINFO": return fieldDetail(a);
			case "GET_TRAININGFIELDPRICEINFO": return prices(field(s(a, "tfID", "trainingFieldId")));
			// Type 0 makes findFav match a favourite of either type. An unknown CollectorId throws
			// Fail before the lookup.
			case "CHECK_COLLECTED_OR_NOT": return new JsonPrimitive(findFav(user(s(a, "CollectorId")).id, 0, s(a, "CollectedObjectId")) != null);
			case "ADD_MYFAVORITE": return addFavourite(a);
			case "GET_MYFAVORITEINFO": return favourites(a);
			case "GET_INDEX_TRAINEEEVALUATION": return reviewList(a);
			case "SET_TRAINEEEVALUATION": return addReview(a);
			case "GET_LATEST_EVALUATION_BY_STUDENT": return latestReview(a);
			case "GET_XCLTRAINEEINFO": return profile(user(s(a, "tid")));
			case "GET_TRAINEEORDERINFO": return order(user(s(a, "tid", "traineeId")));
			case "UPDATE_STUDENT_PROGRESS": return progress(a);
			case "UPDATE_ENROLLMENTINFO": return enrol(a);
			case "GET_STUDENT_DAILYSCHEDULE": return schedule(user(s(a, "traineeId", "tid")));
			case "UPLOAD_TRAINEE_IMAGE": return upload(a);
			case "GET_ENROLLMENTGUIDEINFO": return guide(a);
			case "GET_MESSAGEINFO": return conversations(s(a, "msgReceiveId", "msgReceiveID"));
			case "GET_NOTICE": return notices(a);
			case "UPDATE_MESSAGESTATE": return markRead(a, token);
			case "SEND_CHAT_MESSAGE": return sendMessage(a);
			case "GET_CHATINFO": return chat(s(a, "msgReceiveID", "msgReceiveId"), s(a, "msgSendID", "msgSendId"));
			default: throw new Fail("未知的接口：" + code);
		}
	}

	// ---- accounts ----

	private JsonElement login(JsonObject a) {
		// The app sends the MD5 hex and the server stores and compares it as text, ignoring case,
		// without hashing anything itself. The reply carries the token made at registration, which
		// stays the same for every login.
		User u = byMobile(s(a, "account", "mobileNo"));
		if (u == null) throw new Fail("该手机号未注册");
		if (!u.md5.equalsIgnoreCase(nz(s(a, "passwordMd5")))) throw new Fail("密码错误");
		return userJson(u);
	}

	private JsonElement register(JsonObject a) {
		// md5Password takes precedence over passwordMd5. The duplicate check runs on the exact
		// mobile string.
		String mobile = s(a, "mobileNo"), md5 = s(a, "md5Password", "passwordMd5");
		if (empty(mobile)) throw new Fail("请输入手机号");
		if (empty(md5)) throw new Fail("请输入密码");
		if (byMobile(mobile) != null) throw new Fail("该手机号已注册");
		User u = new User();
		u.id = String.valueOf(++userSeq);
		u.mobile = mobile;
		u.md5 = md5;
		// 32 hex characters. The token is set once per account; markRead matches callers against
		// it.
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.regTime = now();
		users.put(u.id, u);
		prompt = "注册成功";
		return userJson(u);
	}

	private JsonElement captcha(JsonObject a) {
		// source "1" (registering) requires an unregistered number and "2" requires a registered
		// one; any other value skips both checks. The code goes back in the reply's data.
		String phone = s(a, "cellPhoneNo", "mobileNo"), source = nz(s(a, "source"));
		if (empty(phone)) throw new Fail("请输入手机号");
		if (source.equals("1") && byMobile(phone) != null) throw new Fail("该手机号已注册");
		if (source.equals("2") && byMobile(phone) == null) throw new Fail("该手机号未注册");
		String code;
		// Six digits, zero-padded: a draw of 4211 gives "004211". The loop draws again while the
		// result equals this phone's previous code.
		do code = String.format("%06d", random.nextInt(1000000)); while (code.equals(lastCode.get(phone)));
		lastCode.put(phone, code);
		prompt = "验证码已发送";
		return obj("captchaCode", code);
	}

	private JsonElement resetPassword(JsonObject a) {
		// The account is found by its mobile number alone, and the new hash simply replaces the
		// old one.
		User u = byMobile(s(a, "mobileNo", "account"));
		if (u == null) throw new Fail("该手机号未注册");
		String md5 = s(a, "passwordMd5");
		if (empty(md5)) throw new Fail("请输入新密码");
		u.md5 = md5;
		prompt = "密码重置成功，请重新登录";
		return userJson(u);
	}

	private JsonElement changePassword(JsonObject a) {
		// The old hash must match, ignoring case, before the new one is stored. An empty new hash
		// is refused only after that check.
		User u = user(s(a, "loginuserId", "userId"));
		if (!u.md5.equalsIgnoreCase(nz(s(a, "oldPasswordMd5")))) throw new Fail("原密码错误");
		String md5 = s(a, "newPasswordMd5");
		if (empty(md5)) throw new Fail("请输入新密码");
		u.md5 = md5;
		prompt = "密码修改成功，请重新登录";
		return new JsonPrimitive(true);
	}

	/**
	 * userType is always 2. For a user who has not enrolled, every enrolment field is null. If the
	 * user enrolled without a coach, coachId and coachName are "" rather than null.
	 */
	private JsonObject userJson(User u) {
		Enrol e = u.enrol;
		return obj("userId", u.id, "userType", 2, "mobileNo", u.mobile, "userToken", u.token, "enrollmentState", u.state,
				"portraitImageUrl", avatarUrl(u), "realName", e == null ? null : e.name,
				"coachId", e == null ? null : nz(e.coach), "coachName", e == null ? null : e.coach == null ? "" : gs(coaches.get(e.coach), "name"),
				"schoolId", e == null ? null : e.school, "trainingfieldId", e == null ? null : e.field);
	}

	// ---- catalogue ----

	private String cityCode(String name) {
		// A trailing 市 is dropped, and then either form is matched: "杭州市" becomes "杭州", which
		// matches a city entry of "杭州" or "杭州市". An empty name or no match gives defaultCity.
		String n = nz(name).trim();
		if (n.endsWith("市")) n = n.substring(0, n.length() - 1);
		for (JsonElement c : data.getAsJsonArray("cities")) {
			String city = gs(c.getAsJsonObject(), "city");
			if (!n.isEmpty() && (city.equals(n) || city.equals(n + "市"))) return gs(c.getAsJsonObject(), "code");
		}
		return gs(data, "defaultCity");
	}

	private JsonElement cities() {
		JsonArray out = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("cities")) {
			JsonObject c = e.getAsJsonObject();
			// district is always "" and IsOpenFlag always 1, for every city.
			out.add(obj("id", gs(c, "id"), "code", gs(c, "code"), "parent", gs(c, "parent"), "province", gs(c, "province"), "city", gs(c, "city"),
					"district", "", "IsOpenFlag", 1, "baiducityCode", gs(c, "baiducityCode"), "gaodecityCode", gs(c, "gaodecityCode")));
		}
		return out;
	}

	/**
	 * With no city, every banner is kept. order numbers only the banners kept, from 1, so it has
	 * no gaps after filtering.
	 */
	private JsonElement banners(String city) {
		JsonArray out = new JsonArray();
		int order = 0;
		for (JsonElement e : data.getAsJsonArray("banners")) {
			JsonObject b = e.getAsJsonObject();
			if (!empty(city) && !city.equals(gs(b, "city"))) continue;
			JsonObject f = fields.get(gs(b, "tfID"));
			out.add(obj("dsID", gs(b, "dsID"), "tfID", gs(b, "tfID"), "tfName", gs(f, "name"), "dsName", gs(schools.get(gs(b, "dsID")), "name"),
					"name", gs(b, "name"), "url", abs(gs(b, "url")), "second", gi(b, "second"), "order", ++order, "type", gs(b, "type"), "path", abs(gs(b, "path"))));
		}
		return out;
	}

	/** The entry of a per-city list for that city, else the first. */
	private JsonObject forCity(String key, String city) {
		// A null or unknown city falls back to the first entry. An empty list makes l.get(0)
		// throw.
		JsonArray l = data.getAsJsonArray(key);
		for (JsonElement e : l) if (gs(e.getAsJsonObject(), "city").equals(city)) return e.getAsJsonObject();
		return l.get(0).getAsJsonObject();
	}

	private JsonElement group(String city) {
		JsonObject g = forCity("groups", city);
		List<String> ids = new ArrayList<>();
		// tfIDs lists every field of the group's school in catalogue order, joined by commas, such
		// as "f1,f3".
		for (JsonObject f : fields.values()) if (gs(f, "school").equals(gs(g, "dsID"))) ids.add(gs(f, "id"));
		return obj("name", gs(g, "name"), "type", gs(g, "type"), "dsID", gs(g, "dsID"), "tfIDs", String.join(",", ids), "url", abs(gs(g, "url")), "money", g.get("money"));
	}

	private JsonElement featured(String city) {
		JsonObject s = forCity("featured", city);
		return obj("dsName", gs(schools.get(gs(s, "dsID")), "name"), "dsID", gs(s, "dsID"), "url", abs(gs(s, "url")), "tfId", gs(s, "tfId"),
				"tfName", gs(fields.get(gs(s, "tfId")), "name"));
	}

	// ---- searches and details ----

	private JsonElement searchCoaches(JsonObject a, JsonObject onlyField) {
		// Filters coaches by field, city, licence, mode and keyword. A mode of 0 in the request or
		// on the coach passes the mode filter.
		String city = s(a, "city"), licence = s(a, "licenseType"), kw = keyword(a);
		int mode = n(a, 0, "trainingMode"), sort = n(a, 0, "searchType");
		double lat = lat(a), lng = lng(a);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : coaches.values()) {
			JsonObject f = fields.get(gs(c, "field")), sc = schools.get(gs(f, "school"));
			int cm = gi(c, "trainingMode");
			// Identity comparison works because field() returns the very object stored in fields.
			if (onlyField != null && onlyField != f) continue;
			if (!empty(city) && !city.equals(gs(f, "city"))) continue;
			if (!empty(licence) && !licence.equalsIgnoreCase(gs(c, "licenseType"))) continue;
			if (mode != 0 && cm != 0 && cm != mode) continue;
			// The keyword may appear anywhere in the coach's, school's or field's name.
			if (!empty(kw) && !(gs(c, "name").contains(kw) || gs(sc, "name").contains(kw) || gs(f, "name").contains(kw))) continue;
			l.add(coachJson(c, lat, lng));
		}
		// searchType 2 sorts by fee and 1 by distance, both ascending; any other value keeps
		// catalogue order. List.sort is stable, and without a location every distance is 0, so
		// sorting by distance then leaves catalogue order.
		if (sort == 2) l.sort(Comparator.comparingInt(o -> o.get("totalFee").getAsInt()));
		if (sort == 1) l.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
		// totalCount counts every match, not just the page returned.
		return obj("coachList", page(l, a), "totalCount", l.size());
	}

	private JsonObject coachJson(JsonObject c, double lat, double lng) {
		JsonObject f = fields.get(gs(c, "field")), sc = schools.get(gs(f, "school"));
		// NaN when the app sent no position. round2 turns it into 0 and distanceText into "".
		double km = dist(lat, lng, gd(c, "lat"), gd(c, "lng"));
		int total = gi(c, "totalFee"), reg = gi(c, "registrationFee");
		long start = c.get("teachingStart").getAsLong();
		return obj("coachId", gs(c, "id"), "realName", gs(c, "name"), "trainingDate", DAY.format(Instant.ofEpochSecond(start)), "trainingDateTimeStamp", start,
				"distanceText", distanceText(km), "totalFee", total, "distance", round2(km), "gender", gi(c, "gender"), "trainingFieldId", gs(f, "id"),
				"schoolId", gs(sc, "id"), "schoolName", gs(sc, "name"), "licenseType", gs(c, "licenseType"), "trainingFieldName", gs(f, "name"),
				"coachImgUrl", coachAvatar(c), "grades", score(2, gs(c, "id")), "trainingMode", gi(c, "trainingMode"), "registrationFee", reg,
				"trainingFee", total == 99999 ? 0 : total - reg, "lng", gd(c, "lng"), "lat", gd(c, "lat"));
	}

	private JsonElement searchFields(JsonObject a, JsonObject onlySchool) {
		String city = s(a, "city"), kw = keyword(a);
		// The sort key here is "type": 1 sorts by lowest price and 2 by distance. The reply is a
		// bare array, without the count that the coach search adds.
		int mode = n(a, 0, "trainingMode"), sort = n(a, 0, "type");
		double lat = lat(a), lng = lng(a);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject f : fields.values()) {
			JsonObject sc = schools.get(gs(f, "school"));
			int fm = fieldMode(f);
			if (onlySchool != null && onlySchool != sc) continue;
			if (!empty(city) && !city.equals(gs(f, "city"))) continue;
			if (mode != 0 && fm != 0 && fm != mode) continue;
			if (!empty(kw) && !(gs(sc, "name").contains(kw) || gs(f, "name").contains(kw))) continue;
			l.add(fieldJson(f, lat, lng));
		}
		// Sorting applies only to the whole-catalogue search; a search within one school keeps
		// catalogue order.
		if (onlySchool == null && sort == 1) l.sort(Comparator.comparingDouble(o -> o.get("total").getAsDouble()));
		if (onlySchool == null && sort == 2) l.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
		return BackendServer.json(page(l, a));
	}

	private JsonObject fieldJson(JsonObject f, double lat, double lng) {
		JsonObject sc = schools.get(gs(f, "school"));
		double km = dist(lat, lng, gd(f, "lat"), gd(f, "lng"));
		return obj("dsID", gs(sc, "id"), "tfID", gs(f, "id"), "dsName", gs(sc, "name"), "imgUrl", firstPhoto(f), "tfName", gs(f, "name"),
				"total", minPrice(f), "lng", gd(f, "lng"), "lat", gd(f, "lat"), "trainingMode", fieldMode(f), "distance", round2(km),
				"distanceText", distanceText(km), "score", score(3, gs(f, "id")));
	}

	/**
	 * Builds the coach page: distance, fees, photo groups, service features and up to three
	 * reviews.
	 */
	private JsonElement coachDetail(JsonObject a) {
		JsonObject c = coach(s(a, "coachId"));
		JsonObject f = fields.get(gs(c, "field")), sc = schools.get(gs(f, "school"));
		double km = dist(lat(a), lng(a), gd(c, "lat"), gd(c, "lng"));
		int total = gi(c, "totalFee"), reg = gi(c, "registrationFee");
		JsonArray images = new JsonArray();
		JsonObject photos = c.getAsJsonObject("photos");
		// One entry for each photo group "3", "10" and "11". A group missing from photos gives an
		// empty list through absList. Group "3" also supplies the coach avatar.
		for (String key : new String[] {"3", "10", "11"}) images.add(obj("Key", key, "Value", absList(photos.getAsJsonArray(key))));
		JsonArray features = new JsonArray();
		for (JsonElement id : c.getAsJsonArray("features"))
			features.add(obj("FeatureName", gs(data.getAsJsonObject("features"), id.getAsString()), "FeatureId", id.getAsString(), "hasFlag", 1));
		List<Review> rs = reviewsOf(2, gs(c, "id"));
		List<JsonObject> latest = new ArrayList<>();
		// The three newest reviews, with DisplayOrder 1 to 3.
		for (int i = 0; i < rs.size() && i < 3; i++) latest.add(reviewJson(rs.get(i), i + 1));
		String decl = gs(c, "declaration");
		return obj("dsID", gs(sc, "id"), "coachId", gs(c, "id"), "coachName", gs(c, "name"), "Score", score(2, gs(c, "id")), "evaluationList", latest,
				"evaluationCount", rs.size(), "coachDeclaration", decl, "CoachingDeclaration", decl, "TrainingFieldId", gs(f, "id"),
				"TrainingFieldName", gs(f, "name"), "TrainingFieldAddress", gs(f, "address"), "distanceText", distanceText(km), "Distance", round2(km),
				"SchoolName", gs(sc, "name"), "LicenseType", gs(c, "licenseType"), "TrafficInfo", gs(f, "traffic"), "ImageUrlList", images,
				"TrainingMode", gi(c, "trainingMode"), "TotalFee", total, "AdvancePayment", reg, "TrainingFee", total == 99999 ? 0 : total - reg,
				"Latitude", gd(c, "lat"), "Longitude", gd(c, "lng"), "TeachingStartTimeStamp", c.get("teachingStart").getAsLong(), "ServiceFeatureList", features);
	}

	private JsonElement fieldDetail(JsonObject a) {
		JsonObject f = field(s(a, "tfID", "trainingFieldId"));
		JsonObject sc = schools.get(gs(f, "school"));
		double km = dist(lat(a), lng(a), gd(f, "lat"), gd(f, "lng"));
		List<Review> rs = reviewsOf(3, gs(f, "id"));
		// With no reviews, last is an empty object, so teDate, teComment, tePhone and
		// commentImageUrl all come out null.
		JsonObject last = rs.isEmpty() ? new JsonObject() : reviewJson(rs.get(0), 1);
		return obj("score", score(3, gs(f, "id")), "teDate", gs(last, "EvaluationTimeString"), "distance", round2(km), "distanceText", distanceText(km),
				"teCount", rs.size(), "tfIntroduction", gs(f, "intro"), "teComment", gs(last, "EvaluationContent"), "tfAddress", gs(f, "address"),
				"tfName", gs(f, "name"), "dsID", gs(sc, "id"), "tePhone", gs(last, "StudentMobile"), "dsIntroduction", gs(sc, "intro"),
				"commentImageUrl", gs(last, "StudentImage"), "imgDSHonorUrls", absList(sc.getAsJsonArray("honors")), "imgTFMienUrls", absList(f.getAsJsonArray("photos")));
	}

	private JsonElement prices(JsonObject f) {
		JsonArray out = new JsonArray();
		for (JsonElement e : f.getAsJsonArray("prices")) {
			JsonObject p = e.getAsJsonObject();
			// trainingFee is the total minus the registration fee: a total of 3800 with regFee 500
			// gives 3300.
			out.add(obj("jpms", gs(p, "jpms"), "jzlx", gs(p, "jzlx"), "trainingFee", gi(p, "total") - gi(p, "regFee"), "regFee", gi(p, "regFee"), "total", gi(p, "total")));
		}
		return out;
	}

	/**
	 * A field with no prices reports 99999.
	 */
	private int minPrice(JsonObject f) {
		int min = 99999;
		for (JsonElement p : f.getAsJsonArray("prices")) min = Math.min(min, gi(p.getAsJsonObject(), "total"));
		return min;
	}

	/** 0 = both modes (or no price yet), 1 = 传统 only, 2 = 智慧 only. */
	private int fieldMode(JsonObject f) {
		// plain == smart covers both a field offering both modes and a field with no prices, which
		// is why both give 0.
		boolean plain = false, smart = false;
		for (JsonElement p : f.getAsJsonArray("prices")) {
			plain |= gs(p.getAsJsonObject(), "jpms").equals("传统");
			smart |= gs(p.getAsJsonObject(), "jpms").equals("智慧");
		}
		return plain == smart ? 0 : plain ? 1 : 2;
	}

	// ---- favourites ----

	private Fav findFav(String user, int type, String obj) {
		// A type of 0 matches either type. The first match in list order is returned, and that is
		// the newest, since new favourites go to the front.
		for (Fav f : favs) if (f.user.equals(user) && f.obj.equals(obj) && (type == 0 || f.type == type)) return f;
		return null;
	}

	/**
	 * A cancel with nothing to cancel calls remove(null), which removes nothing, and still answers
	 * true. Adding again does not create a duplicate.
	 */
	private JsonElement addFavourite(JsonObject a) {
		User u = user(s(a, "tid"));
		int type = n(a, 0, "type");
		String id = s(a, "myFavoriteID");
		// Type 1 must name a known coach and type 2 a known field; any other type is refused.
		if (!(type == 1 && coaches.containsKey(id) || type == 2 && fields.containsKey(id))) throw new Fail("收藏对象不存在");
		Fav f = findFav(u.id, type, id);
		if (n(a, 0, "cancelFlag") == 1) {
			favs.remove(f);
			prompt = "取消收藏";
		} else {
			if (f == null) {
				f = new Fav();
				f.id = "fav" + (++favSeq);
				f.user = u.id;
				f.type = type;
				f.obj = id;
				favs.add(0, f);
			}
			prompt = "收藏成功";
		}
		return new JsonPrimitive(true);
	}

	private JsonElement favourites(JsonObject a) {
		User u = user(s(a, "tid"));
		// Lists one kind of favourite, coaches by default, newest first.
		int type = n(a, 1, "type");
		double lat = lat(a), lng = lng(a);
		List<JsonObject> l = new ArrayList<>();
		for (Fav fav : favs) {
			if (!fav.user.equals(u.id) || fav.type != type) continue;
			if (type == 1) {
				JsonObject c = coaches.get(fav.obj), f = fields.get(gs(c, "field")), sc = schools.get(gs(f, "school"));
				double km = dist(lat, lng, gd(c, "lat"), gd(c, "lng"));
				long start = c.get("teachingStart").getAsLong();
				l.add(obj("favoriteID", fav.id, "cid", gs(c, "id"), "cname", gs(c, "name"), "tfID", gs(f, "id"), "tfName", gs(f, "name"), "dsName", gs(sc, "name"),
						"lng", gd(c, "lng"), "lat", gd(c, "lat"), "type", gs(c, "licenseType"), "model", gi(c, "trainingMode"), "score", score(2, fav.obj),
						"total", gi(c, "totalFee"), "distance", round2(km), "distanceText", distanceText(km), "imgUrl", coachAvatar(c),
						"teacherAge", String.valueOf((now() - start) / 31557600), "teaAge", start));
			} else {
				JsonObject f = fields.get(fav.obj), sc = schools.get(gs(f, "school"));
				double km = dist(lat, lng, gd(f, "lat"), gd(f, "lng"));
				// For a field favourite, cid and cname carry the school's id and name, and type is
				// "".
				l.add(obj("favoriteID", fav.id, "cid", gs(sc, "id"), "cname", gs(sc, "name"), "tfID", gs(f, "id"), "tfName", gs(f, "name"), "dsName", gs(sc, "name"),
						"lng", gd(f, "lng"), "lat", gd(f, "lat"), "type", "", "model", fieldMode(f), "score", score(3, fav.obj), "total", minPrice(f),
						"distance", round2(km), "distanceText", distanceText(km), "imgUrl", firstPhoto(f)));
			}
		}
		return BackendServer.json(page(l, a));
	}

	// ---- reviews ----

	private List<Review> reviewsOf(int type, String obj) {
		// A type of 0 matches reviews of any type. The result keeps the newest-first order of
		// reviews.
		List<Review> l = new ArrayList<>();
		for (Review r : reviews) if ((type == 0 || r.type == type) && r.obj.equals(obj)) l.add(r);
		return l;
	}

	private float score(int type, String obj) {
		List<Review> l = reviewsOf(type, obj);
		double sum = 0;
		for (Review r : l) sum += r.score;
		// The mean is rounded to one decimal: scores 4, 5 and 5 give 4.666…, ×10 is 46.67, which
		// rounds to 47, giving 4.7. With no reviews the score is 0.
		return l.isEmpty() ? 0f : Math.round(sum / l.size() * 10) / 10f;
	}

	private JsonObject reviewJson(Review r, int order) {
		// A review posted through the API shows its author's current avatar, name and mobile. A
		// seeded review, whose user is null, shows what was stored with it.
		User u = r.user == null ? null : users.get(r.user);
		String mobile = u == null ? r.mobile : u.mobile, time = TIME.format(Instant.ofEpochSecond(r.time));
		return obj("StudentImage", u == null ? abs(r.image) : avatarUrl(u), "StudentNickName", u == null ? r.name : userName(u), "StudentMobile", mobile,
				"StudentAccount", mobile, "EvaluationTime", time, "EvaluationScore", r.score, "EvaluationContent", r.content,
				"EvaluationTimeStamp", r.time, "EvaluationTimeString", time, "DisplayOrder", order);
	}

	private JsonElement reviewList(JsonObject a) {
		// Without evaluationObjectType, the reviews of both types for that id are listed together.
		List<Review> rs = reviewsOf(n(a, 0, "evaluationObjectType"), nz(s(a, "evaluationObjectId")));
		List<JsonObject> l = new ArrayList<>();
		for (int i = 0; i < rs.size(); i++) l.add(reviewJson(rs.get(i), i + 1));
		List<JsonObject> shown = page(l, a);
		// The review screens take no data, not an empty page, for "nothing (more) to show".
		return shown.isEmpty() ? JsonNull.INSTANCE : BackendServer.json(shown);
	}

	private JsonElement addReview(JsonObject a) {
		// The author is taken from the request ids, which must belong to a registered user.
		User u = user(s(a, "traineeId", "evaluationBy"));
		int type = n(a, 0, "evaluationObjectType");
		String id = s(a, "evaluationObjectId"), content = s(a, "evaluationContent");
		float score = (float) d(a, 0, "evaluationScore");
		if (!(type == 2 && coaches.containsKey(id) || type == 3 && fields.containsKey(id))) throw new Fail("评价对象不存在");
		// The score must lie in (0, 5]; a missing score reads as 0 and is refused.
		if (score <= 0 || score > 5) throw new Fail("请为评价打分");
		if (empty(content)) throw new Fail("请输入评价内容");
		Review r = new Review();
		r.type = type;
		r.obj = id;
		r.user = u.id;
		r.score = score;
		r.content = content;
		r.time = now();
		reviews.add(0, r);
		prompt = "评价成功";
		return new JsonPrimitive(true);
	}

	private JsonElement latestReview(JsonObject a) {
		// Returns the newest review this user wrote for the object. Seeded reviews never match,
		// because their user is null. With no match, the reply is an object holding only
		// EvaluationTimeStamp 0.
		String by = s(a, "evaluationBy", "traineeId");
		for (Review r : reviewsOf(n(a, 0, "evaluationObjectType"), nz(s(a, "evaluationObjectId"))))
			if (r.user != null && r.user.equals(by)) return reviewJson(r, 1);
		return obj("EvaluationTimeStamp", 0);
	}

	// ---- enrolment, order, profile, schedule, avatar ----

	private JsonElement enrol(JsonObject a) {
		// Enrolling again replaces the earlier enrolment and resets the state to 1. An explicit
		// TrainingFieldId is used even when it differs from the coach's own field.
		User u = user(s(a, "TraineeAccount", "traineeId"));
		String coachId = s(a, "CoachId"), fieldId = s(a, "TrainingFieldId");
		JsonObject c = empty(coachId) ? null : coach(coachId);
		// With no field given, the coach's field is used. With neither a coach nor a field,
		// field() throws.
		if (empty(fieldId) && c != null) fieldId = gs(c, "field");
		JsonObject f = field(fieldId);
		Enrol e = new Enrol();
		e.coach = c == null ? null : gs(c, "id");
		e.field = gs(f, "id");
		e.school = gs(f, "school");
		// The mode and licence fall back to the coach's when the request leaves them out. Without
		// a coach they fall back to 0 and "".
		e.mode = n(a, c == null ? 0 : gi(c, "trainingMode"), "TrainingMode");
		e.licence = empty(s(a, "LicenseType")) && c != null ? gs(c, "licenseType") : nz(s(a, "LicenseType"));
		e.name = nz(s(a, "TraineeName"));
		e.idType = n(a, 1, "IDCardType");
		e.idNo = nz(s(a, "IDCardNo"));
		e.gender = n(a, 1, "Gender");
		e.pay = d(a, 0, "AdvancePayment");
		e.time = now();
		// The order id is "DD" followed by the seconds and the user id: seconds 123 and user 10001
		// give "DD12310001".
		e.orderId = "DD" + e.time + u.id;
		u.enrol = e;
		u.state = 1;
		prompt = "报名成功";
		return obj("TraineeAccount", u.id, "EnrollmentState", u.state);
	}

	private JsonElement order(User u) {
		Enrol e = u.enrol;
		// Only the enrolment object is checked, so a user whose state is 7 still gets the order.
		if (e == null) throw new Fail("暂无订单");
		return obj("tid", e.orderId, "model", modeText(e.mode), "tfName", gs(fields.get(e.field), "name"),
				"cname", e.coach == null ? "" : gs(coaches.get(e.coach), "name"), "dsName", gs(schools.get(e.school), "name"), "type", e.licence, "pay", e.pay);
	}

	private JsonElement progress(JsonObject a) {
		User u = user(s(a, "traineeId", "tid"));
		// Any progressStatus is stored as it is, with 6 as the default; only 6 sets a prompt. A
		// user whose state is still -1 is refused.
		if (u.enrol == null || u.state == -1) throw new Fail("还未报名");
		u.state = n(a, 6, "progressStatus");
		prompt = u.state == 6 ? "退款申请已提交" : "";
		return new JsonPrimitive(true);
	}

	private JsonElement profile(User u) {
		Enrol e = u.enrol;
		// A blank Enrol lets the same expressions below give empty values for a user who has not
		// enrolled.
		if (e == null) e = new Enrol();
		return obj("tid", u.id, "tfName", e.field == null ? "" : gs(fields.get(e.field), "name"), "cName", e.coach == null ? "" : gs(coaches.get(e.coach), "name"),
				"dsName", e.school == null ? "" : gs(schools.get(e.school), "name"), "regTime", String.valueOf(e.field == null ? u.regTime : e.time),
				"idCard", nz(e.idNo), "sex", e.field == null ? "" : (e.gender == 1 ? "男" : "女"), "model", nz(modeText(e.mode)), "type", nz(e.licence),
				"name", nz(e.name), "imgUrl", avatarUrl(u));
	}

	private JsonElement schedule(User u) {
		JsonArray out = new JsonArray();
		if (!enrolled(u)) return out;
		JsonObject all = data.getAsJsonObject("lessons");
		Enrol e = u.enrol;
		// Lessons are found under the coach's id, else the field's id, else "*". When none of
		// these keys exists, getAsJsonArray gives null and the schedule is empty.
		JsonArray lessons = all.getAsJsonArray(e.coach != null && all.has(e.coach) ? e.coach : all.has(e.field) ? e.field : "*");
		if (lessons == null) return out;
		// The trainees of a lesson: those enrolled with the same coach, or at the same field when without a coach.
		JsonArray trainees = new JsonArray();
		// The list includes the user who asked.
		for (User o : users.values())
			if (enrolled(o) && (e.coach != null ? e.coach.equals(o.enrol.coach) : o.enrol.coach == null && e.field.equals(o.enrol.field)))
				trainees.add(obj("traineeId", o.id, "traineeName", userName(o)));
		for (int i = 0; i < lessons.size(); i++) {
			JsonObject l = lessons.get(i).getAsJsonObject();
			// Every lesson shares the same trainees array instance. HasAlreadyAskForLeaveFlag
			// defaults to 0.
			out.add(obj("SubjectTypeId", gs(l, "SubjectTypeId"), "DisplayOrder", i + 1, "HasAlreadyAskForLeaveFlag", l.has("HasAlreadyAskForLeaveFlag") ? gi(l, "HasAlreadyAskForLeaveFlag") : 0,
					"SubjectTypeName", gs(l, "SubjectTypeName"), "DurationText", gs(l, "DurationText"), "TraineeList", trainees));
		}
		return out;
	}

	/** Enrolled: an enrolment that was not refunded (state 7) and a state other than -1. */
	private static boolean enrolled(User u) {
		return u.enrol != null && u.state != -1 && u.state != 7;
	}

	private JsonElement upload(JsonObject a) {
		// Stores the user's avatar from Base64 image data sent by the app.
		User u = user(s(a, "businessId", "tid"));
		String b64 = nz(s(a, "imageData"));
		// A data URL such as "data:image/png;base64,AAAA" keeps only the part after the first
		// comma.
		if (b64.startsWith("data:") && b64.contains(",")) b64 = b64.substring(b64.indexOf(',') + 1);
		byte[] bytes;
		try {
			// The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
			// Input it still rejects becomes an empty array, which the next check refuses.
			bytes = Base64.getMimeDecoder().decode(b64);
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (bytes.length == 0) throw new Fail("图片数据无效");
		u.avatar = bytes;
		u.avatarVersion++;
		prompt = "头像上传成功";
		return obj("imagePath", avatarUrl(u), "businessId", u.id, "businessType", n(a, 0, "businessType"));
	}

	private JsonElement guide(JsonObject a) {
		// Guide pages are keyed by the type as a string; a missing type looks up "0".
		JsonElement page = data.getAsJsonObject("guides").get(String.valueOf(n(a, 0, "type")));
		if (page == null) throw new Fail("页面不存在");
		return page;
	}

	/**
	 * Raw avatar bytes for the image URL built by avatarUrl. The result is null for an unknown
	 * user or one without an avatar.
	 */
	byte[] avatar(String userId) {
		User u = users.get(userId);
		return u == null ? null : u.avatar;
	}

	/**
	 * Text of a named static page from the data, or null when no page has that name.
	 */
	String page(String name) {
		JsonElement p = data.getAsJsonObject("pages").get(name);
		return p == null ? null : p.getAsString();
	}

	// ---- messages and notices ----

	private JsonElement conversations(String me) {
		// The system-notice entry comes first, when the user exists and there are notices. Then
		// comes one entry per chat partner, newest conversation first.
		if (empty(me)) throw new Fail("用户不存在，请重新登录");
		JsonArray out = new JsonArray();
		User u = users.get(me);
		JsonArray notices = data.getAsJsonArray("notices");
		if (u != null && notices.size() > 0) {
			JsonObject n = newestNotice();
			int unread = 0;
			// Counts the notices this user has not yet marked read.
			for (JsonElement e : notices) if (!noticesRead.contains(me + "|" + gs(e.getAsJsonObject(), "id"))) unread++;
			out.add(obj("msgChatToId", "0", "msgChatToName", "系统消息", "msgReceiveUrl", avatarOf(me), "msgTime", gs(n, "time"), "msgSendName", "系统消息",
					"content", gs(n, "content"), "msgSendUrl", abs(gs(n, "icon")), "msgID", gs(n, "id"), "msgType", "2", "unreadCount", String.valueOf(unread),
					"msgSendID", "0", "msgSendType", "0"));
		}
		// Removing and then putting moves a partner to the end, so the map ends up ordered by last
		// message. Messages with A, B, then A give the order B, A, and the reverse loop outputs A
		// first.
		LinkedHashMap<String, Msg> latest = new LinkedHashMap<>();
		for (Msg m : msgs) {
			if (!m.from.equals(me) && !m.to.equals(me)) continue;
			String other = m.from.equals(me) ? m.to : m.from;
			latest.remove(other);
			latest.put(other, m);
		}
		List<String> partners = new ArrayList<>(latest.keySet());
		for (int i = partners.size() - 1; i >= 0; i--) {
			String other = partners.get(i);
			Msg m = latest.get(other);
			int unread = 0;
			// Only unread messages from the partner to me count.
			for (Msg x : msgs) if (x.from.equals(other) && x.to.equals(me) && !x.read) unread++;
			out.add(obj("msgChatToId", other, "msgChatToName", nameOf(other), "msgReceiveUrl", avatarOf(me), "msgTime", String.valueOf(m.time),
					"msgSendName", nameOf(m.from), "content", m.content, "msgSendUrl", avatarOf(other), "msgID", m.id, "msgType", "1",
					"unreadCount", String.valueOf(unread), "msgSendID", m.from, "msgSendType", String.valueOf(m.fromType)));
		}
		return out;
	}

	/**
	 * With >=, the later entry in the list wins when two notices share a time.
	 */
	private JsonObject newestNotice() {
		JsonObject best = null;
		for (JsonElement e : data.getAsJsonArray("notices"))
			if (best == null || e.getAsJsonObject().get("time").getAsLong() >= best.get("time").getAsLong()) best = e.getAsJsonObject();
		return best;
	}

	private JsonElement notices(JsonObject a) {
		User u = user(s(a, "msgReceiveID", "msgReceiveId"));
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("notices")) {
			JsonObject n = e.getAsJsonObject();
			l.add(obj("msgID", gs(n, "id"), "msgSendID", "0", "msgReceiveID", u.id, "msgReceiveType", "2", "msgReceiveTime", gs(n, "time"),
					"content", gs(n, "content"), "messageSendType", "0", "isRead", noticesRead.contains(u.id + "|" + gs(n, "id")) ? "1" : "0",
					"msgSendUrl", abs(gs(n, "icon"))));
		}
		// Sorted newest first by time, each notice's read flag taken for this user.
		l.sort(Comparator.comparingLong((JsonObject o) -> o.get("msgReceiveTime").getAsLong()).reversed());
		return BackendServer.json(page(l, a));
	}

	/**
	 * Message ids are looked up first; if no message matches, the id is tried as a notice id.
	 */
	private JsonElement markRead(JsonObject a, String token) {
		String id = nz(s(a, "msgID", "msgId"));
		User reader = null;
		// The caller is whoever holds the token. With no match, reader stays null.
		for (User u : users.values()) if (token != null && token.equals(u.token)) reader = u;
		for (Msg m : msgs) {
			if (!m.id.equals(id)) continue;
			// A reader not party to the message is treated as its receiver. Every message from the
			// other party to me is marked read, not just this one.
			String me = reader != null && (reader.id.equals(m.from) || reader.id.equals(m.to)) ? reader.id : m.to;
			String other = me.equals(m.from) ? m.to : m.from;
			for (Msg x : msgs) if (x.from.equals(other) && x.to.equals(me)) x.read = true;
			return new JsonPrimitive(true);
		}
		for (JsonElement e : data.getAsJsonArray("notices")) {
			if (!gs(e.getAsJsonObject(), "id").equals(id)) continue;
			// Without a token match, the receiver id in the request names the reader.
			String me = reader != null ? reader.id : s(a, "msgReceiveID", "msgReceiveId");
			if (empty(me)) throw new Fail("请先登录");
			noticesRead.add(me + "|" + id);
			return new JsonPrimitive(true);
		}
		throw new Fail("消息不存在");
	}

	private JsonElement sendMessage(JsonObject a) {
		// Sender and receiver must each be a known user or coach id, and they must differ. The
		// reply is the new message id.
		String from = s(a, "MessageSendId"), to = s(a, "MessageReceiveId"), content = s(a, "MessageContent");
		if (!isParty(from)) throw new Fail("发送方不存在");
		if (!isParty(to) || to.equals(from)) throw new Fail("接收方不存在");
		if (empty(content) || content.trim().isEmpty()) throw new Fail("消息内容不能为空");
		Msg m = new Msg();
		m.id = "m" + (++msgSeq);
		m.from = from;
		m.to = to;
		m.fromType = n(a, coaches.containsKey(from) ? 1 : 2, "MessageSendType");
		m.toType = n(a, coaches.containsKey(to) ? 1 : 2, "MessageReceiveType");
		m.content = content;
		m.time = now();
		msgs.add(m);
		return new JsonPrimitive(m.id);
	}

	/**
	 * The messages between the two, in send order. messageSendType here is 1 for my messages and 2
	 * for the other's, unlike the stored fromType. Reading a chat marks nothing read.
	 */
	private JsonElement chat(String me, String other) {
		if (empty(me) || empty(other)) throw new Fail("会话不存在");
		JsonArray out = new JsonArray();
		for (Msg m : msgs) {
			if (!(m.from.equals(me) && m.to.equals(other) || m.from.equals(other) && m.to.equals(me))) continue;
			out.add(obj("msgID", m.id, "msgSendID", m.from, "msgReceiveID", m.to, "msgReceiveTime", String.valueOf(m.time), "content", m.content,
					"messageSendType", m.from.equals(me) ? 1 : 2, "isRead", m.read ? "1" : "0", "msgSendUrl", avatarOf(m.from)));
		}
		return out;
	}

	/**
	 * A coach id counts as a party, as does a user id.
	 */
	private boolean isParty(String id) {
		return id != null && (users.containsKey(id) || coaches.containsKey(id));
	}

	/**
	 * An id that is neither a coach nor a user is returned as its own name.
	 */
	private String nameOf(String id) {
		if (coaches.containsKey(id)) return gs(coaches.get(id), "name");
		return users.containsKey(id) ? userName(users.get(id)) : id;
	}

	private String avatarOf(String id) {
		if (coaches.containsKey(id)) return coachAvatar(coaches.get(id));
		return users.containsKey(id) ? avatarUrl(users.get(id)) : "";
	}

	// ---- small helpers ----

	private User user(String id) {
		// Used for every user id sent by the app; an unknown id asks the user to log in again.
		User u = id == null ? null : users.get(id);
		if (u == null) throw new Fail("用户不存在，请重新登录");
		return u;
	}

	private User byMobile(String mobile) {
		// A linear scan. A null mobile matches no one.
		for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	private JsonObject coach(String id) {
		JsonObject c = id == null ? null : coaches.get(id);
		if (c == null) throw new Fail("教练不存在");
		return c;
	}

	private JsonObject field(String id) {
		JsonObject f = id == null ? null : fields.get(id);
		if (f == null) throw new Fail("训练场不存在");
		return f;
	}

	private JsonObject school(String id) {
		JsonObject s = id == null ? null : schools.get(id);
		if (s == null) throw new Fail("驾校不存在");
		return s;
	}

	private String userName(User u) {
		// The enrolled name when it is not empty, otherwise the mobile number.
		return u.enrol != null && !u.enrol.name.isEmpty() ? u.enrol.name : u.mobile;
	}

	private String avatarUrl(User u) {
		// "" without an avatar, else a URL on this server, such as base + "dta/image/10001?v=2".
		// Here and in abs, the base is joined with no slash added.
		return u.avatar == null ? "" : base + "dta/image/" + u.id + "?v=" + u.avatarVersion;
	}

	private String coachAvatar(JsonObject c) {
		// The first photo of group "3", or "" when that group is missing or empty.
		JsonArray l = c.getAsJsonObject("photos").getAsJsonArray("3");
		return l == null || l.size() == 0 ? "" : abs(l.get(0).getAsString());
	}

	private String firstPhoto(JsonObject f) {
		JsonArray l = f.getAsJsonArray("photos");
		return l.size() == 0 ? "" : abs(l.get(0).getAsString());
	}

	private static String modeText(int mode) {
		// Any mode other than 1 or 2 gives null.
		return mode == 1 ? "传统" : mode == 2 ? "智慧" : null;
	}

	/** Links in the data that start with "/" are served by this server: made absolute on its base URL. */
	private String abs(String url) {
		// "/img/a.png" becomes base + "img/a.png". Other strings and null are returned unchanged.
		return url != null && url.startsWith("/") ? base + url.substring(1) : url;
	}

	private JsonArray absList(JsonArray l) {
		JsonArray out = new JsonArray();
		if (l != null) for (JsonElement e : l) out.add(abs(e.getAsString()));
		return out;
	}

	private static String keyword(JsonObject a) {
		// The first key with non-blank text wins, trimmed. Null means no keyword filter.
		for (String k : new String[] {"searchContent", "dsName", "keyword"}) {
			String v = s(a, k);
			if (!empty(v) && !v.trim().isEmpty()) return v.trim();
		}
		return null;
	}

	private static double lat(JsonObject a) {
		return d(a, 0, "userLatitude", "userLat");
	}

	private static double lng(JsonObject a) {
		return d(a, 0, "userLongitude", "userLng");
	}

	/** Kilometres from the user's position; NaN when the app has no fix (0,0): distance 0, no text. */
	private static double dist(double lat, double lng, double lat2, double lng2) {
		return lat == 0 && lng == 0 ? Double.NaN : km(lat, lng, lat2, lng2);
	}

	static double km(double lat1, double lng1, double lat2, double lng2) {
		// The haversine great-circle distance on a sphere of radius 6371 km: one degree of
		// latitude gives about 111.2 km.
		double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(h));
	}

	private static String distanceText(double km) {
		// Locale.ROOT keeps the decimal point as ".": 3.456 gives "3.5km".
		return Double.isNaN(km) ? "" : String.format(Locale.ROOT, "%.1fkm", km);
	}

	private static double round2(double v) {
		// 3.456 gives 3.46.
		return Double.isNaN(v) ? 0 : Math.round(v * 100) / 100.0;
	}

	/** Page by pageNo/pageSize or pageIndex/pageCount (from 1; size 0 or missing = all). */
	private static <T> List<T> page(List<T> l, JsonObject a) {
		// pageSize 10 with pageNo 3 over 25 items gives items 20 to 24. pageNo 4 clamps from to
		// 25, giving an empty page. The long product keeps huge page numbers from overflowing int.
		// The result is a subList view of l.
		int size = n(a, 0, "pageSize", "pageCount"), no = Math.max(1, n(a, 1, "pageNo", "pageIndex"));
		if (size <= 0) return l;
		int from = (int) Math.min(l.size(), (long) (no - 1) * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	private static long now() {
		// Epoch seconds, the unit used for every stored time.
		return System.currentTimeMillis() / 1000;
	}

	/** The first of the keys present, as a string; numbers without a fraction lose the ".0". */
	static String s(JsonObject a, String... keys) {
		// Objects, arrays and JSON null are skipped in favour of the next key. A null a gives
		// null.
		for (String k : keys) {
			JsonElement e = a == null ? null : a.get(k);
			if (e == null || !e.isJsonPrimitive()) continue;
			JsonPrimitive p = e.getAsJsonPrimitive();
			if (p.isNumber()) {
				double v = p.getAsDouble();
				// 2.0 gives "2" and 2.5 gives "2.5". Numbers of 1e15 or more keep Gson's own text.
				return v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : p.getAsString();
			}
			return p.getAsString();
		}
		return null;
	}

	/** The first of the keys present, as a number (2, 2.0 or "2"). */
	static double d(JsonObject a, double def, String... keys) {
		// A non-numeric value, such as "abc" or a boolean, moves on to the next key. Unlike s,
		// this method needs a non-null a.
		for (String k : keys) {
			JsonElement e = a.get(k);
			if (e == null || !e.isJsonPrimitive()) continue;
			try {
				return Double.parseDouble(e.getAsString().trim());
			} catch (NumberFormatException ignored) {
				// not a number: try the next name
			}
		}
		return def;
	}

	static int n(JsonObject a, int def, String... keys) {
		// The cast truncates toward zero: "2.7" gives 2 and "-1.5" gives -1.
		return (int) d(a, def, keys);
	}

	private static String gs(JsonObject o, String k) {
		// Null-tolerant, so chains such as schools.get(gs(f, "school")) give null rather than
		// throwing when f is missing.
		return o == null ? null : s(o, k);
	}

	private static int gi(JsonObject o, String k) {
		// gi and gd throw on a missing key or a null object, unlike gs.
		return o.get(k).getAsInt();
	}

	private static double gd(JsonObject o, String k) {
		return o.get(k).getAsDouble();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String nz(String s) {
		// Turns null into "" so that equals, trim and isEmpty can be called on the result.
		return s == null ? "" : s;
	}
}
