// Stand-in for a usage-statistics SDK: the exception its start may throw.
package com.stat.sdk;

public class StatException extends Exception {
}
