// Stand-in for the cloud database SDK (not served by any registry): a failed cloud call.
package cn.bmob.v3.exception;

public class BmobException extends Exception {
}
