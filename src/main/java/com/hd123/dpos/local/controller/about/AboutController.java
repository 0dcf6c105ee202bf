/*
 * Serves GET about as UTF-8 JSON. It returns whatever ApplicationAbout.get builds when it is given
 * this controller's runtime class.
 */
package com.hd123.dpos.local.controller.about;

import com.hd123.rumba.commons.jar.ApplicationAbout;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class AboutController {

  @RequestMapping(value = "about", produces = "application/json;charset=utf-8", method = RequestMethod.GET)
  public @ResponseBody ApplicationAbout about() {
    return ApplicationAbout.get(getClass());
  }

}
