/*
 * Turns a stored name back into a SensorNotificationType by searching all of the enum's values
 * through FoodTypeResources.findEnumByName.
 */
package unnamed;

import com.torvodor.app.types.SensorNotificationType;

public final class SensorNotificationTypeResolver
  implements EnumPreference.EnumResolver {
  public static final SensorNotificationTypeResolver instance = new SensorNotificationTypeResolver();

  @Override
  public final Enum resolve(String param) {
    return (SensorNotificationType) FoodTypeResources.findEnumByName(param, SensorNotificationType.values());
  }
}
