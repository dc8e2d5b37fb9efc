/*
 * Part of the service-center stand-in (see ServiceCenter): the car-side services: my-car
 * information (10xxx), my-car settings and remote control (11001-11010, 11020, 11022), vehicle
 * customize (11011-11018), my-car log (16001-16004) and the DCM identity check (30001, 30002) as
 * launcher.net.MyCarInfoConnector, MyCarSettingConnector, GCustomizeConnector, AuthConnector and
 * DcmConnector call them.
 */
package servicecenter;

import java.util.Map;

import servicecenter.ServiceCenter.Service;

/** Car-side services. */
final class CarServices {

	private CarServices() {
	}

	/** The member's car: its settings and its log. */
	static final class Car {
		String homeLat = "";
		String homeLon = "";
	}

	static void register(Map<String, Service> services) {
	}
}
