// Stand-in for the server's service control type: the interface a generated service control
// extends, with the annotation naming its WSDL and service.
package servicecontrol.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface ServiceControl
{
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface WSDL
    {
        /** The WSDL's path below its source folder. */
        String resourcePath();

        /** The local name of the WSDL service. */
        String service();
    }
}
