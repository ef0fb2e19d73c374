/*
 * Plain holder for the name, email, phone and country read by ChatJsonParser.parseProfile.
 */
package unnamed;

public final class UserProfile {
    public String name;
    public String email;
    public String phone;
    public String country;

    public UserProfile() {
    }
}
