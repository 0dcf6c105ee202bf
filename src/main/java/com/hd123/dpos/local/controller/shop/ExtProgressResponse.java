/*
 * Concrete ExtResponse type that lets RestTemplate read job progress data as BJobProgress.
 */
package com.hd123.dpos.local.controller.shop;

import com.hd123.lab.ext.type.ExtResponse;

public class ExtProgressResponse extends ExtResponse<BJobProgress> {

}
