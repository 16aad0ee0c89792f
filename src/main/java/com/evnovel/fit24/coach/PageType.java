/*
 * Page kinds; buildIntent sends their ordinal, so constant order matters.
 */
package com.evnovel.fit24.coach;

enum PageType
{
	TYPE_NONE, TYPE_README, TYPE_MATCH_README, TYPE_BASIC, TYPE_COMM, TYPE_EMAIL, TYPE_EMAIL_FILLED, TYPE_RESULT, TYPE_COACH_MATCH, TYPE_WAIT_COACH, TYPE_FAIL;
}
