/*
 * Part of the service-center stand-in (see ServiceCenter): the road-traffic posting server, 60002
 * (post traffic information or a member's SNS message), 60003 (delete a post) and 60001 (list the
 * posts to draw on the map), as launcher.net.NaviLauncherConnector sends them (RoadTraffic XML
 * with a SAML assertion).
 */
package servicecenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import servicecenter.Accounts.Account;
import servicecenter.ServiceCenter.Answer;
import servicecenter.ServiceCenter.Service;

/** Keeps the posts it is sent; a call without a known assertion is refused (HTTP 403). */
public final class RoadTraffic {

	/** One kept post. */
	public static final class Post {
		public final String id;
		public final String type;
		public final String substitute;
		public final String latitude;
		public final String longitude;
		public final String comment;

		Post(String id, String type, String substitute, String latitude, String longitude, String comment) {
			this.id = id;
			this.type = type;
			this.substitute = substitute;
			this.latitude = latitude;
			this.longitude = longitude;
			this.comment = comment;
		}
	}

	private static final List<Post> POSTS = new ArrayList<Post>();

	private RoadTraffic() {
	}

	static void register(Map<String, Service> all) {
		all.put("60001", c -> answer(c, "60001"));
		all.put("60002", c -> answer(c, "60002"));
		all.put("60003", c -> answer(c, "60003"));
	}

	/** @return the posts kept so far, oldest first */
	public static synchronized List<Post> posts() {
		return new ArrayList<Post>(POSTS);
	}

	private static synchronized Answer answer(Call c, String key) {
		if (!signedIn(c.textOr("Assertion"))) {
			return Answer.status(403, "text/plain", "no valid assertion");
		}
		StringBuilder body = new StringBuilder();
		String error = null;
		if (key.equals("60002")) {
			for (Element e : c.all("Contribution")) {
				// a post stands at the place it was started for (StartUpTimingSample) when that holds one,
				// else at the car's place when sent (ContributionTimingSample)
				Element at = Call.all(e, "ContributionTimingSample").isEmpty() ? e
						: Call.all(e, "ContributionTimingSample").get(0);
				for (Element started : Call.all(e, "StartUpTimingSample")) {
					String startLat = Call.childText(started, "Latitude").trim();
					if (!startLat.isEmpty() && Double.parseDouble(startLat) != 0) {
						at = started;
					}
				}
				String type = Call.childText(e, "ContributionType").trim();
				String lat = Call.childText(at, "Latitude").trim();
				String lon = Call.childText(at, "Longitude").trim();
				if (type.isEmpty() || lat.isEmpty() || Double.parseDouble(lat) == 0) {
					error = "InvalidContribution";
					continue;
				}
				POSTS.add(new Post(e.getAttribute("Id"), type, Call.childText(e, "ContributionTypeSubstitute").trim(),
						lat, lon, Call.childText(e, "Comment")));
			}
		} else if (key.equals("60003")) {
			for (Element e : c.all("ContributedInformation")) {
				POSTS.removeIf(p -> p.id.equals(e.getAttribute("Id")));
			}
		} else {
			// the searched position comes back first, ahead of the posts' positions
			Element at = c.first("Position");
			body.append("<ContributedInformations><Position><Latitude>")
					.append(at == null ? "" : Spml.esc(Call.childText(at, "Latitude"))).append("</Latitude><Longitude>")
					.append(at == null ? "" : Spml.esc(Call.childText(at, "Longitude"))).append("</Longitude></Position>");
			for (Post p : POSTS) {
				body.append("<ContributedInformation Id=\"").append(Spml.esc(p.id)).append("\">")
						.append("<ContributionType>").append(Spml.esc(p.type)).append("</ContributionType>")
						.append("<ContributionTypeSubstitute>").append(Spml.esc(p.substitute))
						.append("</ContributionTypeSubstitute><Position><Latitude>").append(Spml.esc(p.latitude))
						.append("</Latitude><Longitude>").append(Spml.esc(p.longitude))
						.append("</Longitude></Position><Comments>").append(Spml.esc(p.comment))
						.append("</Comments></ContributedInformation>");
			}
			body.append("</ContributedInformations>");
		}
		body.append("<Errors>");
		if (error != null) {
			body.append("<Error Code=\"").append(error).append("\"><Description>").append(error)
					.append("</Description></Error>");
		}
		body.append("</Errors>");
		return Answer.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><RoadTraffic><Header/>" + body + "</RoadTraffic>");
	}

	private static boolean signedIn(String assertion) {
		for (Account a : Accounts.all()) {
			if (AuthServices.hasAssertion(a, assertion)) {
				return true;
			}
		}
		return false;
	}
}
