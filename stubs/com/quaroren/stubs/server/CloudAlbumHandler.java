package com.quaroren.stubs.server;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.quaroren.app.communication.jsonclient.PacketType;
import com.quaroren.app.communication.packet.JsonFileUploadStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.xf.cloudalbum.exception.CloudAlbumException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

/**
 * Stands in for the cloud album server (CAServer.BASE_URL, ".../cloudalbum-server/"). Keeps albums,
 * photos, thumbnails and user settings per app id (the APPID header, or the request's appId) and
 * user id; the uploaded file and the thumbnails are stored on disk under dataDir()/cloudalbum, the
 * rest in memory. JSON calls take a CARequest body and answer a CAResponse:
 * {"data": ...} or {"exception": {level, category, code, message}}. photo/uploadPhoto speaks the
 * packet layout of PacketReceiver/JsonFileUploadStream: a JSON frame CARequest&lt;UploadPhotoParam&gt;
 * and a BINARY frame with the picture (a zip4j-encrypted zip holding the JPEG, or the JPEG itself),
 * answered by one JSON frame. photo/show and photo/thumb serve the JPEG and scaled copies of it.
 */
class CloudAlbumHandler implements HttpHandler {

	/** The passwords the app's upload services zip the photo with, from the same settings. */
	private static final String[] ZIP_PASSWORDS = { System.getProperty("kzxg.cloudalbum.zip.password", "ZIP_PASSWORD"),
			System.getProperty("kzxg.cloudalbum.login.zip.password", "ZIP_PASSWORD_PLACEHOLDER") };
	/** Box the stored thumbnail of each photo fits in. */
	private static final int THUMB_BOX = 160;
	private static final int ERROR_LEVEL = 50000;
	private static final String PARAM_ERROR = "paramError";

	private final ReplacementServer server;
	private final Gson gson = new Gson();
	private final File photoDir;
	private final File thumbDir;

	private final Map<Long, Album> albums = new LinkedHashMap<Long, Album>();
	private final Map<Long, Photo> photos = new LinkedHashMap<Long, Photo>();
	private final Map<String, Setting> settings = new LinkedHashMap<String, Setting>();
	private long lastId;

	static class Album {
		long id;
		String appId;
		String userId;
		String name;
		String title;
		String desc;
		long size;
		int photoCount;
		Photo coverPhoto;
		int albumType;
		int useCount;
		long createdTime;
		long updatedTime;
	}

	static class Photo {
		String appId;
		String userId;
		long albumId;
		long photoId;
		String albumName;
		String name;
		String title;
		String desc;
		int width;
		int height;
		long size;
		String photoKey;
		int useCount;
		long createdTime;
		long updatedTime;
		transient File file;
		transient List<Thumb> thumbs = new ArrayList<Thumb>();
	}

	static class Thumb {
		int height;
		int width;
		long size;
		String thumbUrl;
		int useCount;
		transient File file;
	}

	static class Setting {
		String userId;
		long currentSize;
		long spaceSize;
		boolean calcAppAlbum;
		boolean calcThumb;
		boolean calcpaceSize;
		long createdTime;
		long updatedTime;
	}

	/** A refused request, answered as the CAResponse exception. */
	private static CloudAlbumException paramError(String message) {
		return new CloudAlbumException(ERROR_LEVEL, PARAM_ERROR, (short) -201, message);
	}

	CloudAlbumHandler(ReplacementServer server) {
		this.server = server;
		File root = new File(server.dataDir(), "cloudalbum");
		photoDir = new File(root, "photos");
		thumbDir = new File(root, "thumbs");
		photoDir.mkdirs();
		thumbDir.mkdirs();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String endpoint = exchange.getRequestURI().getPath().substring(ReplacementServer.CLOUDALBUM_PATH.length());
		try {
			if ("GET".equals(exchange.getRequestMethod())) {
				serveImage(exchange, endpoint);
			} else if ("photo/uploadPhoto".equals(endpoint)) {
				upload(exchange);
			} else {
				String body = ReplacementServer.readBody(exchange);
				JsonObject request = JsonParser.parseString(body).getAsJsonObject();
				String appId = exchange.getRequestHeaders().getFirst("APPID");
				JsonObject answer = new JsonObject();
				try {
					JsonElement data = call(endpoint, appId, str(request.get("userId")), request.get("param"));
					if (data == null) {
						ReplacementServer.send(exchange, 404, null, new byte[0]);
						return;
					}
					answer.add("data", data);
				} catch (CloudAlbumException e) {
					answer.add("exception", gson.toJsonTree(e.getData()));
				}
				ReplacementServer.sendJson(exchange, answer.toString());
			}
		} catch (RuntimeException e) {
			// a body or query the code never sends: not JSON, a missing or mistyped field
			ReplacementServer.send(exchange, 400, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The answer's data of one JSON endpoint; null for an unknown endpoint. */
	private synchronized JsonElement call(String endpoint, String appId, String userId, JsonElement param) {
		long now = System.currentTimeMillis();
		switch (endpoint) {
		case "album/addAlbum": {
			JsonObject p = param.getAsJsonObject();
			String name = str(p.get("albumName"));
			if (name == null || name.isEmpty())
				throw paramError("album name is empty");
			if (albumByName(appId, userId, name) != null)
				throw paramError("album already exists: " + name);
			Album album = new Album();
			album.id = ++lastId;
			album.appId = appId;
			album.userId = userId;
			album.name = name;
			album.title = str(p.get("albumTitle"));
			album.desc = str(p.get("albumDesc"));
			album.albumType = p.get("albumType").getAsInt();
			album.createdTime = now;
			album.updatedTime = now;
			albums.put(album.id, album);
			return new JsonPrimitive(album.id);
		}
		case "album/deleteAlbum": {
			Album album = album(appId, userId, param.getAsLong());
			for (Photo photo : new ArrayList<Photo>(photos.values()))
				if (photo.albumId == album.id)
					deletePhoto(photo);
			albums.remove(album.id);
			return new JsonObject();
		}
		case "album/existsAlbum":
			return new JsonPrimitive(findAlbum(appId, userId, param.getAsLong()) != null);
		case "album/existsAlbumByName":
			return new JsonPrimitive(albumByName(appId, userId, param.getAsString()) != null);
		case "album/existsAlbumByTitle":
			for (Album album : albums.values())
				if (owns(album.appId, album.userId, appId, userId) && param.getAsString().equals(album.title))
					return new JsonPrimitive(true);
			return new JsonPrimitive(false);
		case "album/getAlbumInfo": {
			Album album = albumByName(appId, userId, param.getAsString());
			if (album == null)
				throw paramError("album not found: " + param.getAsString());
			return gson.toJsonTree(album);
		}
		case "album/getAlbumInfoById":
			return gson.toJsonTree(album(appId, userId, param.getAsLong()));
		case "album/getAlbumPhotos":
		case "album/getAlbumPhotosAtTimeAsc":
		case "album/getAlbumPhotosAtTimeDesc":
		case "album/getAlbumPhotosAtTitleAsc":
		case "album/getAlbumPhotosAtTitleDesc": {
			JsonObject p = param.getAsJsonObject();
			Album album = album(appId, userId, p.get("albumId").getAsLong());
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (Photo photo : photos.values())
				if (photo.albumId == album.id)
					list.add(gson.toJsonTree(photo).getAsJsonObject());
			String order = endpoint.substring("album/getAlbumPhotos".length());
			if (!order.isEmpty()) {
				p.add("sorts", new JsonObject());
				p.getAsJsonObject("sorts").addProperty(order.startsWith("AtTime") ? "createdTime" : "title",
						order.endsWith("Asc") ? "asc" : "desc");
			}
			return page(list, p, "photoId");
		}
		case "album/getAllUserAlbums":
		case "album/getAllUserAlbumsByApp": {
			boolean byApp = endpoint.endsWith("ByApp");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (Album album : albums.values())
				if (album.userId != null && album.userId.equals(userId) && (!byApp || album.appId.equals(appId)))
					list.add(gson.toJsonTree(album).getAsJsonObject());
			return page(list, param.getAsJsonObject(), "id");
		}
		case "album/updateAlbum": {
			JsonObject p = param.getAsJsonObject();
			Album album = album(appId, userId, p.get("albumId").getAsLong());
			album.title = str(p.get("title"));
			album.desc = str(p.get("desc"));
			album.updatedTime = now;
			return new JsonObject();
		}
		case "album/updateAlbumCover": {
			JsonObject p = param.getAsJsonObject();
			Album album = album(appId, userId, p.get("albumId").getAsLong());
			Photo cover = photo(appId, userId, p.get("coverPhotoId").getAsLong());
			if (cover.albumId != album.id)
				throw paramError("photo " + cover.photoId + " is not in album " + album.id);
			album.coverPhoto = cover;
			album.updatedTime = now;
			return new JsonObject();
		}
		case "photo/deletePhoto":
			deletePhoto(photo(appId, userId, param.getAsLong()));
			return new JsonObject();
		case "photo/existsPhoto":
			return new JsonPrimitive(findPhoto(appId, userId, param.getAsLong()) != null);
		case "photo/getPhotoInfo":
			return gson.toJsonTree(photo(appId, userId, param.getAsLong()));
		case "photo/getLastPhotoInfo": {
			Album album = album(appId, userId, param.getAsLong());
			Photo last = null;
			for (Photo photo : photos.values())
				if (photo.albumId == album.id && (last == null || photo.photoId > last.photoId))
					last = photo;
			if (last == null)
				throw paramError("album " + album.id + " has no photo");
			return gson.toJsonTree(last);
		}
		case "photo/getNewPhotoInfo": {
			Photo last = null;
			for (Photo photo : photos.values())
				if (owns(photo.appId, photo.userId, appId, param.getAsString()) && (last == null || photo.photoId > last.photoId))
					last = photo;
			if (last == null)
				throw paramError("user " + param.getAsString() + " has no photo");
			return gson.toJsonTree(last);
		}
		case "photo/getPhotoInfosById": {
			JsonArray list = new JsonArray();
			for (JsonElement id : param.getAsJsonArray()) {
				Photo photo = findPhoto(appId, userId, id.getAsLong());
				if (photo != null)
					list.add(gson.toJsonTree(photo));
			}
			return list;
		}
		case "photo/getPhotoThumbnails":
			return gson.toJsonTree(photo(appId, userId, param.getAsLong()).thumbs);
		case "photo/updatePhoto": {
			JsonObject p = param.getAsJsonObject();
			Photo photo = photo(appId, userId, p.get("photoId").getAsLong());
			photo.title = str(p.get("title"));
			photo.desc = str(p.get("desc"));
			photo.updatedTime = now;
			return new JsonObject();
		}
		case "setting/existsSetting":
			return new JsonPrimitive(settings.containsKey(param.getAsString()));
		case "setting/getSetting": {
			Setting setting = settings.get(param.getAsString());
			if (setting == null)
				throw paramError("no setting for user " + param.getAsString());
			setting.currentSize = 0;
			for (Photo photo : photos.values())
				if (setting.userId.equals(photo.userId))
					setting.currentSize += photo.size;
			return gson.toJsonTree(setting);
		}
		case "setting/updateSetting":
		case "setting/updateSpaceSize": {
			if (userId == null)
				throw paramError("no user id");
			JsonObject p = param.getAsJsonObject();
			Setting setting = settings.get(userId);
			if (setting == null) {
				setting = new Setting();
				setting.userId = userId;
				setting.createdTime = now;
				settings.put(userId, setting);
			}
			setting.calcpaceSize = p.get("calcSpaceSize").getAsBoolean();
			setting.spaceSize = p.get("spaceSize").getAsLong();
			if (endpoint.equals("setting/updateSetting")) {
				setting.calcAppAlbum = p.get("calcAppAlbum").getAsBoolean();
				setting.calcThumb = p.get("calcThumb").getAsBoolean();
			}
			setting.updatedTime = now;
			return new JsonObject();
		}
		default:
			return null;
		}
	}

	/**
	 * The packet upload: stores the file, reads the JPEG in it, makes the thumbnail and answers the
	 * new photo in one JSON frame.
	 */
	private void upload(HttpExchange exchange) throws IOException {
		Map<PacketType, List<byte[]>> packets;
		try {
			packets = ReplacementServer.receivePackets(exchange);
		} catch (IOException e) {
			// frames that break the layout
			ReplacementServer.send(exchange, 400, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		List<byte[]> json = packets.get(PacketType.JSON);
		List<byte[]> binaries = packets.get(PacketType.BINARY);
		JsonObject answer = new JsonObject();
		try {
			if (json.size() != 1 || binaries.size() != 1)
				throw paramError("expected one JSON and one BINARY packet");
			JsonObject request = JsonParser.parseString(new String(json.get(0), StandardCharsets.UTF_8)).getAsJsonObject();
			answer.add("data", gson.toJsonTree(addPhoto(str(request.get("appId")), str(request.get("userId")),
					request.getAsJsonObject("param"), binaries.get(0))));
		} catch (CloudAlbumException e) {
			answer.add("exception", gson.toJsonTree(e.getData()));
		}
		byte[] frames;
		try (InputStream in = new JsonFileUploadStream<JsonObject>(answer)) {
			frames = ReplacementServer.readBytes(in);
		}
		ReplacementServer.send(exchange, 200, "application/octet-stream", frames);
	}

	private Photo addPhoto(String appId, String userId, JsonObject param, byte[] upload) throws IOException {
		Album album;
		synchronized (this) {
			album = album(appId, userId, param.get("albumId").getAsLong());
		}
		byte[] jpeg = jpegOf(upload);
		BufferedImage image = decode(jpeg);
		if (image == null)
			throw paramError("the upload holds no readable picture");
		Photo photo = new Photo();
		photo.photoKey = UUID.randomUUID().toString().replace("-", "");
		photo.file = new File(photoDir, photo.photoKey + (jpeg == upload ? ".jpg" : ".zip"));
		Files.write(photo.file.toPath(), upload);
		photo.appId = album.appId;
		photo.userId = album.userId;
		photo.albumId = album.id;
		photo.albumName = album.name;
		photo.name = str(param.get("name"));
		photo.title = str(param.get("title"));
		photo.desc = str(param.get("desc"));
		photo.width = image.getWidth();
		photo.height = image.getHeight();
		photo.size = upload.length;
		double scale = Math.min(1.0, (double) THUMB_BOX / Math.max(photo.width, photo.height));
		Thumb thumb = new Thumb();
		thumb.width = Math.max(1, (int) Math.round(photo.width * scale));
		thumb.height = Math.max(1, (int) Math.round(photo.height * scale));
		thumb.file = new File(thumbDir, photo.photoKey + "_" + thumb.width + "x" + thumb.height + ".jpg");
		Files.write(thumb.file.toPath(), encode(scale(image, thumb.width, thumb.height)));
		thumb.size = thumb.file.length();
		thumb.thumbUrl = server.url(ReplacementServer.CLOUDALBUM_PATH) + "photo/thumb/" + photo.photoKey + "?width=" + thumb.width
				+ "&height=" + thumb.height;
		photo.thumbs.add(thumb);
		synchronized (this) {
			if (!albums.containsKey(album.id))
				throw paramError("album not found: " + album.id);
			photo.photoId = ++lastId;
			photo.createdTime = System.currentTimeMillis();
			photo.updatedTime = photo.createdTime;
			photos.put(photo.photoId, photo);
			album.photoCount++;
			album.size += photo.size;
			album.updatedTime = photo.createdTime;
		}
		return photo;
	}

	/**
	 * GET photo/show/KEY[?height=h]: the picture, scaled to that height if asked; GET
	 * photo/thumb/KEY?width=w[&amp;height=h]: the picture fitted into w x h, the stored thumbnail
	 * when it has that size.
	 */
	private void serveImage(HttpExchange exchange, String endpoint) throws IOException {
		boolean show = endpoint.startsWith("photo/show/");
		if (!show && !endpoint.startsWith("photo/thumb/")) {
			ReplacementServer.send(exchange, 404, null, new byte[0]);
			return;
		}
		String key = endpoint.substring(endpoint.lastIndexOf('/') + 1);
		Photo photo = null;
		synchronized (this) {
			for (Photo p : photos.values())
				if (p.photoKey.equals(key))
					photo = p;
		}
		if (photo == null) {
			ReplacementServer.send(exchange, 404, null, new byte[0]);
			return;
		}
		Map<String, String> query = ReplacementServer.query(exchange);
		Integer width = query.get("width") == null ? null : Integer.valueOf(query.get("width"));
		Integer height = query.get("height") == null ? null : Integer.valueOf(query.get("height"));
		byte[] body;
		if (!show && width == null) {
			ReplacementServer.send(exchange, 400, null, new byte[0]);
			return;
		}
		if (!show) {
			for (Thumb thumb : photo.thumbs)
				if (thumb.width == width && height != null && thumb.height == height) {
					ReplacementServer.send(exchange, 200, "image/jpeg", Files.readAllBytes(thumb.file.toPath()));
					return;
				}
		}
		byte[] jpeg;
		try {
			jpeg = jpegOf(Files.readAllBytes(photo.file.toPath()));
		} catch (CloudAlbumException e) {
			ReplacementServer.send(exchange, 500, null, new byte[0]);
			return;
		}
		if (show && height == null) {
			body = jpeg;
		} else {
			BufferedImage image = decode(jpeg);
			double scale = show ? (double) height / image.getHeight() : (double) width / image.getWidth();
			if (!show && height != null)
				scale = Math.min(scale, (double) height / image.getHeight());
			body = encode(scale(image, Math.max(1, (int) Math.round(image.getWidth() * scale)),
					Math.max(1, (int) Math.round(image.getHeight() * scale))));
		}
		ReplacementServer.send(exchange, 200, "image/jpeg", body);
	}

	/** The JPEG of an upload: the first file of a zip, opened with one of the app's passwords, or the upload itself. */
	private static byte[] jpegOf(byte[] upload) throws IOException {
		if (upload.length < 4 || upload[0] != 'P' || upload[1] != 'K' || upload[2] != 3 || upload[3] != 4)
			return upload;
		File tmp = File.createTempFile("upload", ".zip");
		try {
			Files.write(tmp.toPath(), upload);
			ZipFile zip = new ZipFile(tmp);
			FileHeader entry = (FileHeader) zip.getFileHeaders().get(0);
			for (String password : ZIP_PASSWORDS) {
				if (zip.isEncrypted())
					zip.setPassword(password);
				try {
					ZipInputStream in = zip.getInputStream(entry);
					byte[] data = ReplacementServer.readBytes(in);
					in.close(); // checks the CRC (an AES zip's MAC), so a wrong password can't pass
					return data;
				} catch (Exception wrongPassword) {
					// next password
				}
			}
			throw paramError("cannot open the uploaded zip");
		} catch (net.lingala.zip4j.exception.ZipException e) {
			throw paramError("not a zip file: " + e.getMessage());
		} finally {
			tmp.delete();
		}
	}

	private static BufferedImage decode(byte[] jpeg) {
		try {
			return ImageIO.read(new ByteArrayInputStream(jpeg));
		} catch (IOException e) {
			return null;
		}
	}

	private static BufferedImage scale(BufferedImage image, int width, int height) {
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return out;
	}

	private static byte[] encode(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/**
	 * Search (name, title or description containing it), sorts (column: asc|desc, ties by the id
	 * ascending) and the page: a negative pageIndex means every item.
	 */
	private static JsonArray page(List<JsonObject> list, JsonObject param, String idKey) {
		String search = str(param.get("search"));
		if (search != null)
			for (int i = list.size() - 1; i >= 0; i--) {
				JsonObject item = list.get(i);
				if (!contains(item, "name", search) && !contains(item, "title", search) && !contains(item, "desc", search))
					list.remove(i);
			}
		List<Comparator<JsonObject>> order = new ArrayList<Comparator<JsonObject>>();
		if (param.has("sorts"))
			for (Map.Entry<String, JsonElement> sort : param.getAsJsonObject("sorts").entrySet()) {
				Comparator<JsonObject> c = byKey(sort.getKey());
				order.add("desc".equalsIgnoreCase(sort.getValue().getAsString()) ? Collections.reverseOrder(c) : c);
			}
		order.add(byKey(idKey));
		Collections.sort(list, (a, b) -> {
			for (Comparator<JsonObject> c : order) {
				int r = c.compare(a, b);
				if (r != 0)
					return r;
			}
			return 0;
		});
		int index = param.has("pageIndex") ? param.get("pageIndex").getAsInt() : -1;
		long length = param.has("pageLength") ? param.get("pageLength").getAsInt() : Integer.MAX_VALUE;
		long from = index < 0 ? 0 : Math.min(list.size(), index * length);
		long to = index < 0 ? list.size() : Math.min(list.size(), from + length);
		JsonArray out = new JsonArray();
		for (JsonObject item : list.subList((int) from, (int) to))
			out.add(item);
		return out;
	}

	private static boolean contains(JsonObject item, String key, String search) {
		String value = str(item.get(key));
		return value != null && value.contains(search);
	}

	private static Comparator<JsonObject> byKey(final String key) {
		return (a, b) -> {
			JsonElement x = a.get(key);
			JsonElement y = b.get(key);
			if (x == null || !x.isJsonPrimitive() || y == null || !y.isJsonPrimitive())
				return (x == null || !x.isJsonPrimitive() ? 0 : 1) - (y == null || !y.isJsonPrimitive() ? 0 : 1);
			JsonPrimitive p = x.getAsJsonPrimitive();
			JsonPrimitive q = y.getAsJsonPrimitive();
			if (p.isNumber() && q.isNumber())
				return new BigDecimal(p.getAsString()).compareTo(new BigDecimal(q.getAsString()));
			return p.getAsString().compareTo(q.getAsString());
		};
	}

	/** Same app, and the same user when the request names one (some calls send none). */
	private static boolean owns(String ownerApp, String ownerUser, String appId, String userId) {
		return ownerApp.equals(appId) && (userId == null || userId.equals(ownerUser));
	}

	private Album findAlbum(String appId, String userId, long id) {
		Album album = albums.get(id);
		return album != null && owns(album.appId, album.userId, appId, userId) ? album : null;
	}

	private Album album(String appId, String userId, long id) {
		Album album = findAlbum(appId, userId, id);
		if (album == null)
			throw paramError("album not found: " + id);
		return album;
	}

	private Album albumByName(String appId, String userId, String name) {
		for (Album album : albums.values())
			if (album.name.equals(name) && owns(album.appId, album.userId, appId, userId))
				return album;
		return null;
	}

	private Photo findPhoto(String appId, String userId, long id) {
		Photo photo = photos.get(id);
		return photo != null && owns(photo.appId, photo.userId, appId, userId) ? photo : null;
	}

	private Photo photo(String appId, String userId, long id) {
		Photo photo = findPhoto(appId, userId, id);
		if (photo == null)
			throw paramError("photo not found: " + id);
		return photo;
	}

	private void deletePhoto(Photo photo) {
		photos.remove(photo.photoId);
		photo.file.delete();
		for (Thumb thumb : photo.thumbs)
			thumb.file.delete();
		Album album = albums.get(photo.albumId);
		album.photoCount--;
		album.size -= photo.size;
		if (album.coverPhoto == photo)
			album.coverPhoto = null;
	}

	private static String str(JsonElement e) {
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
