/*
 * Declares CourseRoot, an empty final class with no members.
 */
package com.dorvatra.ms_course;

public final class CourseRoot {

}
