package com.ixletor.legion.enums;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.money.EnumPayStatus;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;

import org.junit.Test;

/** The stored numbers that pages and back-office filters turn back into constants. */
public class EnumLookupTest {

	@Test
	public void everyConstantIsFoundByItsOwnValueAndUnknownValuesGiveNull() {
		for (EnumBookGroupType e : EnumBookGroupType.values())
			assertSame(e, EnumBookGroupType.getEnum(e.getValue()));
		for (EnumInspectStatus e : EnumInspectStatus.values())
			assertSame(e, EnumInspectStatus.getEnum(e.getValue()));
		for (EnumFollowStatus e : EnumFollowStatus.values())
			assertSame(e, EnumFollowStatus.getEnum(e.getValue()));
		for (EnumStaffPosition e : EnumStaffPosition.values())
			assertSame(e, EnumStaffPosition.getEnum(e.getValue()));
		for (EnumPayStatus e : EnumPayStatus.values())
			assertSame(e, EnumPayStatus.getEnum(e.getValue()));
		for (EnumUserStatus e : EnumUserStatus.values())
			assertSame(e, EnumUserStatus.getEnum(e.getValue()));
		assertNull(EnumBookGroupType.getEnum(99));
		assertNull(EnumInspectStatus.getEnum(99));
	}

	@Test
	public void rejectedInspectionKeepsTheNumberThatTheAuditSqlReads() {
		// AuditService's native SQL picks rejected chapters with "c.inspect_status = -2"
		assertSame(EnumInspectStatus.REJECT, EnumInspectStatus.getEnum(-2));
	}
}
