// Stand-in for the host IDE's WtpProjectUtil: project kinds from the project's facet file.
package com.bea.workshop.common.util.wtp;

import org.eclipse.core.resources.IProject;

import host.stubs.Settings;

public class WtpProjectUtil
{
    public static boolean isUtilityProject( IProject project )
    {
        return Settings.hasFacet( project, "jst.utility" );
    }

    public static boolean isEarProject( IProject project )
    {
        return Settings.hasFacet( project, "jst.ear" );
    }
}
