/*
 * Part of the service-center stand-in (see ServiceCenter): the highway camera image server, 24001
 * (the cameras around a point, as navi.highwayimage.HighwayImageIF asks through
 * launcher.net.SearchHighwayImage) and 24002 (one camera's image, Base64 in ImageData, as
 * launcher.net.GetHighwayImage reads it), and the image files the answers name (ImagePath).
 */
package servicecenter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import servicecenter.ServiceCenter.Answer;
import servicecenter.ServiceCenter.Service;

/** A small fixed set of cameras; each image is a PNG drawn here, 320 x 240. */
final class HighwayImages {

	/** id, road, observation point, address, latitude, longitude (WGS84 degrees) */
	private static final String[][] CAMERAS = {
			{ "972003500010", "1号線", "京橋", "東京都中央区", "35.6766", "139.7706" },
			{ "972003500020", "4号線", "上野", "東京都台東区", "35.7138", "139.7773" },
			{ "972003500030", "国道1号", "箱根", "神奈川県箱根町", "35.2324", "139.1069" },
	};

	private HighwayImages() {
	}

	static void register(Map<String, Service> all) {
		all.put("24001", HighwayImages::search);
		all.put("24002", HighwayImages::image);
		all.put("highway-image", c -> Answer.bytes("image/png", png(c.query == null ? "" : c.query)));
	}

	/** The cameras within Distance metres of the point, at most LimitDataCount of them. */
	private static Answer search(Call c) {
		double lat = Double.parseDouble(c.textOr("Latitude").trim());
		double lon = Double.parseDouble(c.textOr("Longitude").trim());
		double distance = Double.parseDouble(c.textOr("Distance").trim());
		long limit = Long.parseLong(c.textOr("LimitDataCount").trim());
		StringBuilder found = new StringBuilder();
		int count = 0;
		for (String[] cam : CAMERAS) {
			if (count < limit && metres(lat, lon, Double.parseDouble(cam[4]), Double.parseDouble(cam[5])) <= distance) {
				count++;
				found.append(Spml.raw().open("ImageDetail").el("InformationManagementId", cam[0])
						.el("Route", cam[1]).el("ObservationPosition", cam[2]).el("Address", cam[3])
						.el("DataFormat", "png").el("ImageWidth", "320").el("ImageHeight", "240")
						.el("CollectionFrequency", "600").el("Latitude", cam[4]).el("Longitude", cam[5])
						.el("ImageDateTime", Spml.now("yyyyMMdd_HHmm"))
						.el("ImagePath", ServiceCenter.getBaseUrl() + "/highway-image?" + cam[0]).close("ImageDetail"));
			}
		}
		return Answer.xml(Spml.result("024000").open("HighwayImageResults").el("ResultCode", "000000")
				.open("ImageDetails").el("DataCount", String.valueOf(count)).xml(found.toString())
				.close("ImageDetails").close("HighwayImageResults").end());
	}

	/** One camera's image (024001: no such camera). */
	private static Answer image(Call c) throws IOException {
		String id = c.textOr("InformationManagementId").trim();
		for (String[] cam : CAMERAS) {
			if (cam[0].equals(id)) {
				return Answer.xml(Spml.result("024000").el("ImageData", Base64.getEncoder().encodeToString(png(id))).end());
			}
		}
		return Answer.xml(Spml.result("024001").end());
	}

	/** A 320 x 240 PNG whose colour follows the camera id. */
	private static byte[] png(String id) throws IOException {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// This image is one flat colour taken from the id's hash, each channel between 0x40 and
		// 0x7f, unlike the camera server, whose images are pictures from its cameras.
		g.setColor(new Color(0x404040 | (id.hashCode() & 0x3f3f3f)));
		g.fillRect(0, 0, 320, 240);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
