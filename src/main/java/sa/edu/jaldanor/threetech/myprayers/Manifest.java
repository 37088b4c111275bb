/*
 * Exposes a custom C2D_MESSAGE permission name as a compile-time string constant, nested under
 * permission.
 */
package sa.edu.jaldanor.threetech.myprayers;

@SuppressWarnings ("all")
public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "sa.edu.jaldanor.threetech.myprayers.permission.C2D_MESSAGE";
    }
}
