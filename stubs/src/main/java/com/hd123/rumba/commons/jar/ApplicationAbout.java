// Stand-in: replaces part of the maker's library com.hd123.rumba (not served by any registry).
package com.hd123.rumba.commons.jar;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Name and version of the application that holds a class, read from the build information that
 * the build writes beside its classes (META-INF/build-info.properties).
 */
public class ApplicationAbout {
  private String name;
  private String version;

  public static ApplicationAbout get(Class<?> clazz) {
    ApplicationAbout about = new ApplicationAbout();
    Properties info = new Properties();
    try (InputStream in = clazz.getClassLoader()
        .getResourceAsStream("META-INF/build-info.properties")) {
      if (in != null)
        info.load(in);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    about.name = info.getProperty("build.name");
    about.version = info.getProperty("build.version");
    return about;
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }
}
