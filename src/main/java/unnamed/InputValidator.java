/*
 * Validates user input for a nickname, verification code, mobile number, email, account and
 * password. Each rule has an *Error method that returns the first matching localized message, or
 * null when the input passes. Several also have a check* method that shows that message as a toast
 * and returns false. Checks run in a fixed order (empty first, then length, then format or
 * confirmation), so only the first failure is reported. Range rules end in lengthRangeCheck and
 * exact-length rules use exactLengthError.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.vallenix.android.common.util.RegUtils;

public class InputValidator
{

	public static boolean checkNickname(Context context, String nickName)
	{
		String msg = nicknameError(context, nickName);
		if (!TextUtils.isEmpty(msg))
		{
			ToastUtils.showToast(msg);
			return false;
		}
		return true;
	}

	/**
	 * 验证昵称的合法性
	 */
	public static String nicknameError(Context context, String nickName)
	{
		if (TextUtils.isEmpty(nickName))
		{
			return context.getString(AppResources.Strings.tip_nick_empty);
		}

		// Length must be 2 to 12 characters. One resource serves both bounds and is formatted with
		// the failing bound: a 1-character nickname formats it with 2, a 13-character one with 12.
		String msg = exactLengthMessageError(context, nickName, 2, 12,
				AppResources.Strings.tip_nick_length_invalid);
		if (!TextUtils.isEmpty(msg))
		{
			return msg;
		}

		// The format check runs only after the length passes.
		if (!RegUtils.isValidNickname(nickName))
		{
			return context
					.getString(AppResources.Strings.tip_nick_format_invalid);
		}
		return null;
	}

	/**
	 * 验证验证码
	 */
	public static boolean checkVerifyCode(Context context, String code)
	{
		String msg = verifyCodeError(context, code);
		if (!TextUtils.isEmpty(msg))
		{
			ToastUtils.showToast(msg);
			return false;
		}
		return true;
	}

	public static String verifyCodeError(Context context, String code)
	{
		if (TextUtils.isEmpty(code))
		{
			return context.getString(AppResources.Strings.tip_veri_code_empty);
		}

		// The code must be exactly 6 characters; its content is not checked further.
		String msg = exactLengthError(context, code, 6,
				AppResources.Strings.tip_veri_code_error);
		if (!TextUtils.isEmpty(msg))
		{
			return msg;
		}
		return null;
	}

	/**
	 * 验证手机号的合法性
	 */
	public static boolean checkMobile(Context context, String mobile)
	{
		String msg = mobileError(context, mobile);
		if (!TextUtils.isEmpty(msg))
		{
			ToastUtils.showToast(msg);
			return false;
		}
		return true;
	}

	public static String mobileError(Context context, String mobile)
	{
		if (TextUtils.isEmpty(mobile))
		{
			return context.getString(AppResources.Strings.tip_mobile_empty);
		}

		// Exactly 11 characters first, then the RegUtils pattern. Both failures give the same
		// invalid-mobile message.
		String msg = exactLengthError(context, mobile, 11,
				AppResources.Strings.tip_mobile_invalid);
		if (!TextUtils.isEmpty(msg))
		{
			return msg;
		}

		if (!RegUtils.isMobile(mobile))
		{
			return context.getString(AppResources.Strings.tip_mobile_invalid);
		}
		return null;
	}

	/**
	 * 验证邮箱的合法性
	 */
	public static String emailError(Context context, String email)
	{
		// Emails have no length limit here, only the empty check and the RegUtils pattern.
		if (TextUtils.isEmpty(email))
		{
			return context.getString(AppResources.Strings.tip_email_empty);
		}
		if (!RegUtils.isEmail(email))
		{
			return context.getString(AppResources.Strings.tip_email_invalid);
		}
		return null;
	}

	/**
	 * 验证账号的合法性，可能是邮箱或手机号
	 */
	public static boolean checkAccount(Context context,
			RegUtils.AccountType accountType, String account)
	{
		String msg = accountError(context, accountType, account);
		if (!TextUtils.isEmpty(msg))
		{
			ToastUtils.showToast(msg);
			return false;
		}
		return true;
	}

	public static String accountError(Context context,
			RegUtils.AccountType accountType, String account)
	{
		return selectAccountError(context, accountType, account,
				context.getString(AppResources.Strings.tip_account_empty),
				context.getString(AppResources.Strings.tip_account_invalid));
	}

	public static String selectAccountError(Context context,
			RegUtils.AccountType accountType, String account, String emptyTip,
			String invalidTip)
	{
		if (TextUtils.isEmpty(account))
		{
			return emptyTip;
		}

		// A non-empty account is judged by emailError or mobileError, whose own messages replace
		// invalidTip. invalidTip is used only for other account types, including null.
		if (accountType == RegUtils.AccountType.EMAIL)
		{
			return emailError(context, account);
		}
		else if (accountType == RegUtils.AccountType.MOBILE)
		{
			return mobileError(context, account);
		}
		else
		{
			return invalidTip;
		}
	}

	/**
	 * 验证密码合法性
	 */
	public static boolean checkPassword(Context context, String password,
			String confirmPassword)
	{
		// Password length must be 6 to 32 characters.
		return checkPasswordRange(context, password, confirmPassword,
				6, 32);
	}

	private static boolean checkPasswordRange(Context context, String password,
			String confirmPassword, int min, int max)
	{
		String msg = passwordRangeError(context, password, confirmPassword,
				min, max);
		if (!TextUtils.isEmpty(msg))
		{
			ToastUtils.showToast(msg);
			return false;
		}
		return true;
	}

	public static String passwordError(Context context, String password,
			String confirmPassword, String emptyTip, String confirmEmptyTip,
			String nomatchTip)
	{
		// The caller supplies the tips for empty, empty confirmation and mismatch. The length tips
		// come from resources formatted with 6 and 32.
		return passwordCheck(password, confirmPassword,
				6, 32,
				emptyTip,
				context.getString(AppResources.Strings.tip_password_too_short,
						6),
				context.getString(AppResources.Strings.tip_password_too_long,
						32), confirmEmptyTip,
				nomatchTip);
	}

	private static String passwordRangeError(Context context, String password,
			String confirmPassword, int min, int max)
	{
		return passwordCheck(password, confirmPassword, min, max,
				context.getString(AppResources.Strings.tip_psssword_not_set),
				context.getString(AppResources.Strings.tip_password_too_short, min),
				context.getString(AppResources.Strings.tip_password_too_long, max),
				context.getString(AppResources.Strings.tip_password_confirm_empty),
				context.getString(AppResources.Strings.tip_password_different));
	}

	/**
	 * Order decides the message: empty, then length, then empty confirmation, then mismatch. For
	 * example, a 4-character password with an empty confirmation reports too short.
	 */
	private static String passwordCheck(String password,
			String confirmPassword, int min, int max, String emptyTip,
			String tooShortTip, String tooLongTip, String confirmEmptyTip,
			String nomatchTip)
	{
		if (TextUtils.isEmpty(password))
		{
			return emptyTip;
		}
		String lengthtMsg = lengthRangeCheck(password, min, max, tooShortTip,
				tooLongTip);
		if (!TextUtils.isEmpty(lengthtMsg))
		{
			return lengthtMsg;
		}
		if (TextUtils.isEmpty(confirmPassword))
		{
			return confirmEmptyTip;
		}
		if (!password.equals(confirmPassword))
		{
			return nomatchTip;
		}
		return null;
	}

	/**
	 * 密码为空提示
	 */
	public static String passwordEmptyError(Context context, String password)
	{
		// Checks only the password itself: empty gives tip_password_empty, otherwise the length
		// must be 6 to 32.
		return passwordLengthError(context, password,
				context.getString(AppResources.Strings.tip_password_empty));
	}

	private static String passwordLengthError(Context context, String password,
			String emptyTip)
	{
		return passwordRequiredError(password, emptyTip,
				context.getString(AppResources.Strings.tip_password_too_short,
						6),
				context.getString(AppResources.Strings.tip_password_too_long,
						32));
	}

	public static String passwordMatchError(String password,
			String confirmPassword, String errorTip)
	{
		// errorTip serves as both the too-short and the too-long message for the 6 to 32 range.
		return passwordRequiredError(password, confirmPassword, errorTip,
				errorTip);
	}

	private static String passwordRequiredError(String password,
			String emptyTip, String tooShortTip, String tooLongTip)
	{
		if (TextUtils.isEmpty(password))
		{
			return emptyTip;
		}
		return lengthRangeCheck(password, 6,
				32, tooShortTip, tooLongTip);
	}

	private static String exactLengthError(Context context, String input,
			int length, int msgRes)
	{
		// input must not be null; callers check for empty first.
		if (input.length() != length)
		{
			return context.getString(msgRes);
		}
		return null;
	}

	private static String exactLengthMessageError(Context context, String input,
			int min, int max, int msgRes)
	{
		return lengthRangeError(context, input, min, max, msgRes, msgRes);
	}

	private static String lengthRangeError(Context context, String input,
			int min, int max, int minMsg, int maxMsg)
	{
		// Both messages are built with their bound as the format argument before the check, even
		// when the input passes.
		return lengthRangeCheck(input, min, max,
				context.getString(minMsg, min), context.getString(maxMsg, max));
	}

	private static String lengthRangeCheck(String input, int min, int max,
			String tooShortTip, String tooLongTip)
	{
		// A negative min or max disables that bound. A null input fails a min check but passes a max
		// check.
		if (min >= 0)
		{
			// Example with min 6 and max 32: "abc" returns tooShortTip, a 33-character string
			// returns tooLongTip, and 6 to 32 characters return null.
			if (input == null || input.length() < min)
			{
				return tooShortTip;
			}
		}
		if (max >= 0)
		{
			if (input != null && input.length() > max)
			{
				return tooLongTip;
			}
		}
		return null;
	}

}
