/*
 * Defines a protocol-buffer message for a bill: a BillProto holds a repeated list of BillDetail
 * entries, and each detail carries two int32 ids, a double amount, two required strings and an
 * optional remark. Built messages are read-only; each type has a Builder that collects values,
 * records which fields were set in a bit mask, and produces a message through build, buildPartial
 * or the private buildParsed. Every parse entry point runs
 * newBuilder().mergeFrom(...).buildParsed(), which reads tagged fields until the input ends and
 * rejects a result that lacks required fields. The static block at the end builds the file
 * descriptor from embedded data and fills the static descriptor and accessor-table fields, which
 * the getDescriptor and internalGetFieldAccessorTable methods return for reflective access. String
 * fields are held as either String or ByteString and converted lazily in whichever direction a
 * caller needs.
 */
package com.ixletor.legion.utils;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("all")
public final class BillProtos {
	/**
	 * Private so the holder is never instantiated; only its static state and nested types are
	 * used.
	 */
	private BillProtos() {
	}

	/**
	 * Adds nothing to the registry, so calling it has no effect on parsing.
	 */
	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	/**
	 * Read-only bill message whose only field is the ordered list of BillDetail entries; instances
	 * come from its Builder, the parse methods or the shared default instance.
	 */
	public static final class BillProto extends GeneratedMessage implements
			BillProtoOrBuilder {
		// Use BillProto.newBuilder() to construct.
		private BillProto(Builder builder) {
			super(builder);
		}

		/**
		 * Used only by the static block to create the default instance, whose fields are then
		 * filled by initFields rather than copied from a builder.
		 */
		private BillProto(boolean noInit) {
		}

		/**
		 * Shared empty message created once in the static block; both mergeFrom(BillProto) and
		 * newBuilder(prototype) compare against it by identity to skip work.
		 */
		private static final BillProto defaultInstance;

		public static BillProto getDefaultInstance() {
			return defaultInstance;
		}

		@Override
		public BillProto getDefaultInstanceForType() {
			return defaultInstance;
		}

		/**
		 * Returns the descriptor field that the outer static block's assigner fills, so reflection
		 * on this type depends on that block having run.
		 */
		public static final Descriptors.Descriptor getDescriptor() {
			return BillProtos.internal_static_com_motie_wings_utils_sale_BillProto_descriptor;
		}

		@Override
		protected FieldAccessorTable internalGetFieldAccessorTable() {
			return BillProtos.internal_static_com_motie_wings_utils_sale_BillProto_fieldAccessorTable;
		}

		/**
		 * One line of a bill; isInitialized requires five of its six fields, and a bit in
		 * bitField0_ records which fields were explicitly set.
		 */
		public static final class BillDetail extends GeneratedMessage implements
				BillDetailOrBuilder {
			// Use BillDetail.newBuilder() to construct.
			private BillDetail(Builder builder) {
				super(builder);
			}

			private BillDetail(boolean noInit) {
			}

			private static final BillDetail defaultInstance;

			public static BillDetail getDefaultInstance() {
				return defaultInstance;
			}

			@Override
			public BillDetail getDefaultInstanceForType() {
				return defaultInstance;
			}

			public static final Descriptors.Descriptor getDescriptor() {
				return BillProtos.internal_static_com_motie_wings_utils_sale_BillProto_BillDetail_descriptor;
			}

			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return BillProtos.internal_static_com_motie_wings_utils_sale_BillProto_BillDetail_fieldAccessorTable;
			}

			/**
			 * Presence bits: 0x01 userId, 0x02 bookId, 0x04 money, 0x08 originalBookName, 0x10
			 * originalUserName, 0x20 remark; on a message they are set only when buildPartial
			 * copies them from the builder, so the default instance has none.
			 */
			private int bitField0_;
			// required int32 userId = 1;
			public static final int USERID_FIELD_NUMBER = 1;
			private int userId_;

			/**
			 * Distinguishes an explicit 0 from an unset field; getUserId returns 0 in both cases.
			 */
			public boolean hasUserId() {
				return ((bitField0_ & 0x00000001) == 0x00000001);
			}

			public int getUserId() {
				return userId_;
			}

			// required int32 bookId = 2;
			public static final int BOOKID_FIELD_NUMBER = 2;
			private int bookId_;

			public boolean hasBookId() {
				return ((bitField0_ & 0x00000002) == 0x00000002);
			}

			public int getBookId() {
				return bookId_;
			}

			// required double money = 3;
			public static final int MONEY_FIELD_NUMBER = 3;
			private double money_;

			public boolean hasMoney() {
				return ((bitField0_ & 0x00000004) == 0x00000004);
			}

			public double getMoney() {
				return money_;
			}

			// required string originalBookName = 4;
			public static final int ORIGINALBOOKNAME_FIELD_NUMBER = 4;
			/**
			 * Holds either a String (set through the builder setter) or a ByteString (stored by
			 * the parser) and is swapped between the two forms by the getters below.
			 */
			private Object originalBookName_;

			public boolean hasOriginalBookName() {
				return ((bitField0_ & 0x00000008) == 0x00000008);
			}

			/**
			 * Decodes the bytes on demand and caches the String only when the bytes are valid
			 * UTF-8; invalid bytes stay stored as-is, so writeTo still emits the original bytes
			 * instead of a lossy decoded copy.
			 */
			public String getOriginalBookName() {
				Object ref = originalBookName_;
				if (ref instanceof String) {
					return (String) ref;
				} else {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					if (Internal.isValidUtf8(bs)) {
						originalBookName_ = s;
					}
					return s;
				}
			}

			/**
			 * Encodes a String to UTF-8 once and keeps the ByteString, so writeTo and
			 * getSerializedSize reuse the same bytes; a later call to getOriginalBookName may
			 * decode and cache the String again.
			 */
			private ByteString getOriginalBookNameBytes() {
				Object ref = originalBookName_;
				if (ref instanceof String) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					originalBookName_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			// required string originalUserName = 5;
			public static final int ORIGINALUSERNAME_FIELD_NUMBER = 5;
			private Object originalUserName_;

			public boolean hasOriginalUserName() {
				return ((bitField0_ & 0x00000010) == 0x00000010);
			}

			/**
			 * Same lazy decoding as getOriginalBookName: the String is cached only when the bytes
			 * are valid UTF-8.
			 */
			public String getOriginalUserName() {
				Object ref = originalUserName_;
				if (ref instanceof String) {
					return (String) ref;
				} else {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					if (Internal.isValidUtf8(bs)) {
						originalUserName_ = s;
					}
					return s;
				}
			}

			/**
			 * Caches the UTF-8 encoding used by getSerializedSize and writeTo for field 5.
			 */
			private ByteString getOriginalUserNameBytes() {
				Object ref = originalUserName_;
				if (ref instanceof String) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					originalUserName_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			// optional string remark = 6;
			public static final int REMARK_FIELD_NUMBER = 6;
			/**
			 * Optional field: isInitialized never checks bit 0x20, so a detail without a remark
			 * still builds.
			 */
			private Object remark_;

			public boolean hasRemark() {
				return ((bitField0_ & 0x00000020) == 0x00000020);
			}

			public String getRemark() {
				Object ref = remark_;
				if (ref instanceof String) {
					return (String) ref;
				} else {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					if (Internal.isValidUtf8(bs)) {
						remark_ = s;
					}
					return s;
				}
			}

			/**
			 * Caches the UTF-8 encoding for field 6, read only when bit 0x20 is set.
			 */
			private ByteString getRemarkBytes() {
				Object ref = remark_;
				if (ref instanceof String) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					remark_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			/**
			 * Gives the default instance zero numbers and empty strings; bitField0_ is left at 0,
			 * so every has method on it returns false.
			 */
			private void initFields() {
				userId_ = 0;
				bookId_ = 0;
				money_ = 0D;
				originalBookName_ = "";
				originalUserName_ = "";
				remark_ = "";
			}
			/**
			 * Tri-state cache: -1 means not yet computed, 0 false, 1 true; caching holds because a
			 * built message's fields do not change.
			 */
			private byte memoizedIsInitialized = -1;

			/**
			 * Checks the five required presence bits in order and stops at the first missing one.
			 * Example: a detail with all fields but money set returns false and stores 0, so later
			 * calls return at once.
			 */
			@Override
			public final boolean isInitialized() {
				byte isInitialized = memoizedIsInitialized;
				if (isInitialized != -1) {
					return isInitialized == 1;
				}

				if (!hasUserId()) {
					memoizedIsInitialized = 0;
					return false;
				}
				if (!hasBookId()) {
					memoizedIsInitialized = 0;
					return false;
				}
				if (!hasMoney()) {
					memoizedIsInitialized = 0;
					return false;
				}
				if (!hasOriginalBookName()) {
					memoizedIsInitialized = 0;
					return false;
				}
				if (!hasOriginalUserName()) {
					memoizedIsInitialized = 0;
					return false;
				}
				memoizedIsInitialized = 1;
				return true;
			}

			/**
			 * getSerializedSize runs first so the size is memoized before writing; only fields
			 * whose presence bit is set are written, in field-number order, followed by any
			 * unknown fields kept from parsing.
			 */
			@Override
			public void writeTo(CodedOutputStream output) throws IOException {
				getSerializedSize();
				if (((bitField0_ & 0x00000001) == 0x00000001)) {
					output.writeInt32(1, userId_);
				}
				if (((bitField0_ & 0x00000002) == 0x00000002)) {
					output.writeInt32(2, bookId_);
				}
				if (((bitField0_ & 0x00000004) == 0x00000004)) {
					output.writeDouble(3, money_);
				}
				if (((bitField0_ & 0x00000008) == 0x00000008)) {
					output.writeBytes(4, getOriginalBookNameBytes());
				}
				if (((bitField0_ & 0x00000010) == 0x00000010)) {
					output.writeBytes(5, getOriginalUserNameBytes());
				}
				if (((bitField0_ & 0x00000020) == 0x00000020)) {
					output.writeBytes(6, getRemarkBytes());
				}
				getUnknownFields().writeTo(output);
			}

			/**
			 * Stays -1 until getSerializedSize first computes the total.
			 */
			private int memoizedSerializedSize = -1;

			/**
			 * Sums tag plus value size for each set field. Example: userId 5 adds 2 bytes (one tag
			 * byte, one varint byte), a negative userId adds 11 because a negative int32 is
			 * sign-extended to a ten-byte varint, and money always adds 9 (one tag byte plus eight
			 * bytes).
			 */
			@Override
			public int getSerializedSize() {
				int size = memoizedSerializedSize;
				if (size != -1) {
					return size;
				}

				size = 0;
				if (((bitField0_ & 0x00000001) == 0x00000001)) {
					size += CodedOutputStream.computeInt32Size(1, userId_);
				}
				if (((bitField0_ & 0x00000002) == 0x00000002)) {
					size += CodedOutputStream.computeInt32Size(2, bookId_);
				}
				if (((bitField0_ & 0x00000004) == 0x00000004)) {
					size += CodedOutputStream.computeDoubleSize(3, money_);
				}
				if (((bitField0_ & 0x00000008) == 0x00000008)) {
					size += CodedOutputStream.computeBytesSize(4,
							getOriginalBookNameBytes());
				}
				if (((bitField0_ & 0x00000010) == 0x00000010)) {
					size += CodedOutputStream.computeBytesSize(5,
							getOriginalUserNameBytes());
				}
				if (((bitField0_ & 0x00000020) == 0x00000020)) {
					size += CodedOutputStream.computeBytesSize(6,
							getRemarkBytes());
				}
				size += getUnknownFields().getSerializedSize();
				memoizedSerializedSize = size;
				return size;
			}

			private static final long serialVersionUID = 0L;

			@Override
			protected Object writeReplace() throws ObjectStreamException {
				return super.writeReplace();
			}

			/**
			 * Each parse overload starts from a fresh builder and ends in buildParsed, so input
			 * missing a required field raises InvalidProtocolBufferException rather than returning
			 * a partial detail.
			 */
			public static BillDetail parseFrom(ByteString data)
					throws InvalidProtocolBufferException {
				return newBuilder().mergeFrom(data).buildParsed();
			}

			public static BillDetail parseFrom(ByteString data,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return newBuilder().mergeFrom(data, extensionRegistry)
						.buildParsed();
			}

			public static BillDetail parseFrom(byte[] data)
					throws InvalidProtocolBufferException {
				return newBuilder().mergeFrom(data).buildParsed();
			}

			public static BillDetail parseFrom(byte[] data,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return newBuilder().mergeFrom(data, extensionRegistry)
						.buildParsed();
			}

			public static BillDetail parseFrom(InputStream input)
					throws IOException {
				return newBuilder().mergeFrom(input).buildParsed();
			}

			public static BillDetail parseFrom(InputStream input,
					ExtensionRegistryLite extensionRegistry) throws IOException {
				return newBuilder().mergeFrom(input, extensionRegistry)
						.buildParsed();
			}

			/**
			 * Reads a varint length prefix and then that many bytes; returns null when
			 * mergeDelimitedFrom reports that the stream ended before any prefix.
			 */
			public static BillDetail parseDelimitedFrom(InputStream input)
					throws IOException {
				Builder builder = newBuilder();
				if (builder.mergeDelimitedFrom(input)) {
					return builder.buildParsed();
				} else {
					return null;
				}
			}

			public static BillDetail parseDelimitedFrom(InputStream input,
					ExtensionRegistryLite extensionRegistry) throws IOException {
				Builder builder = newBuilder();
				if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
					return builder.buildParsed();
				} else {
					return null;
				}
			}

			public static BillDetail parseFrom(CodedInputStream input)
					throws IOException {
				return newBuilder().mergeFrom(input).buildParsed();
			}

			public static BillDetail parseFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry) throws IOException {
				return newBuilder().mergeFrom(input, extensionRegistry)
						.buildParsed();
			}

			public static Builder newBuilder() {
				return Builder.create();
			}

			@Override
			public Builder newBuilderForType() {
				return newBuilder();
			}

			/**
			 * Starts a builder holding copies of only the fields set on the prototype, plus its
			 * unknown fields.
			 */
			public static Builder newBuilder(BillDetail prototype) {
				return newBuilder().mergeFrom(prototype);
			}

			@Override
			public Builder toBuilder() {
				return newBuilder(this);
			}

			/**
			 * Creates a builder tied to a parent, which the parent's field builder uses so edits
			 * to a nested detail reach the enclosing builder.
			 */
			@Override
			protected Builder newBuilderForType(BuilderParent parent) {
				Builder builder = new Builder(parent);
				return builder;
			}

			/**
			 * Mutable counterpart of BillDetail with its own presence mask and field copies; the
			 * message built from it does not see later builder edits to numeric fields.
			 */
			public static final class Builder extends
					GeneratedMessage.Builder<Builder> implements
					BillDetailOrBuilder {
				public static final Descriptors.Descriptor getDescriptor() {
					return BillProtos.internal_static_com_motie_wings_utils_sale_BillProto_BillDetail_descriptor;
				}

				@Override
				protected FieldAccessorTable internalGetFieldAccessorTable() {
					return BillProtos.internal_static_com_motie_wings_utils_sale_BillProto_BillDetail_fieldAccessorTable;
				}

				// Construct using BillProtos.BillProto.BillDetail.newBuilder()
				private Builder() {
					maybeForceBuilderInitialization();
				}

				private Builder(BuilderParent parent) {
					super(parent);
					maybeForceBuilderInitialization();
				}

				private void maybeForceBuilderInitialization() {
					if (GeneratedMessage.alwaysUseFieldBuilders) {
					}
				}

				private static Builder create() {
					return new Builder();
				}

				/**
				 * super.clear drops unknown fields; each field then returns to its default value
				 * with its presence bit cleared, so required fields must be set again before
				 * build.
				 */
				@Override
				public Builder clear() {
					super.clear();
					userId_ = 0;
					bitField0_ = (bitField0_ & ~0x00000001);
					bookId_ = 0;
					bitField0_ = (bitField0_ & ~0x00000002);
					money_ = 0D;
					bitField0_ = (bitField0_ & ~0x00000004);
					originalBookName_ = "";
					bitField0_ = (bitField0_ & ~0x00000008);
					originalUserName_ = "";
					bitField0_ = (bitField0_ & ~0x00000010);
					remark_ = "";
					bitField0_ = (bitField0_ & ~0x00000020);
					return this;
				}

				/**
				 * Copies through buildPartial, so only the fields set on this builder and its
				 * unknown fields reach the clone.
				 */
				@Override
				public Builder clone() {
					return create().mergeFrom(buildPartial());
				}

				@Override
				public Descriptors.Descriptor getDescriptorForType() {
					return BillDetail.getDescriptor();
				}

				@Override
				public BillDetail getDefaultInstanceForType() {
					return BillDetail.getDefaultInstance();
				}

				/**
				 * Throws the unchecked uninitialized-message exception when a required field is
				 * unset; buildPartial below skips that check.
				 */
				@Override
				public BillDetail build() {
					BillDetail result = buildPartial();
					if (!result.isInitialized()) {
						throw newUninitializedMessageException(result);
					}
					return result;
				}

				/**
				 * Parse-path variant: the same missing-field failure is turned into a checked
				 * InvalidProtocolBufferException.
				 */
				private BillDetail buildParsed()
						throws InvalidProtocolBufferException {
					BillDetail result = buildPartial();
					if (!result.isInitialized()) {
						throw newUninitializedMessageException(result)
								.asInvalidProtocolBufferException();
					}
					return result;
				}

				/**
				 * Copies every value unconditionally but sets a result bit only where the
				 * builder's bit is set, so an unset field keeps its default value and reports has
				 * false. Example: a builder with only bits 0x01 and 0x08 yields a message whose
				 * bitField0_ is 0x09.
				 */
				@Override
				public BillDetail buildPartial() {
					BillDetail result = new BillDetail(this);
					int from_bitField0_ = bitField0_;
					int to_bitField0_ = 0;
					if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
						to_bitField0_ |= 0x00000001;
					}
					result.userId_ = userId_;
					if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
						to_bitField0_ |= 0x00000002;
					}
					result.bookId_ = bookId_;
					if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
						to_bitField0_ |= 0x00000004;
					}
					result.money_ = money_;
					if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
						to_bitField0_ |= 0x00000008;
					}
					result.originalBookName_ = originalBookName_;
					if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
						to_bitField0_ |= 0x00000010;
					}
					result.originalUserName_ = originalUserName_;
					if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
						to_bitField0_ |= 0x00000020;
					}
					result.remark_ = remark_;
					result.bitField0_ = to_bitField0_;
					onBuilt();
					return result;
				}

				/**
				 * Same-type messages take the typed path below; any other Message is merged field
				 * by field through reflection by the superclass.
				 */
				@Override
				public Builder mergeFrom(Message other) {
					if (other instanceof BillDetail) {
						return mergeFrom((BillDetail) other);
					} else {
						super.mergeFrom(other);
						return this;
					}
				}

				/**
				 * Overwrites only the fields that other has set and keeps the rest. Example: a
				 * builder with userId 3 merging a detail that has only bookId 7 ends with userId 3
				 * and bookId 7.
				 */
				public Builder mergeFrom(BillDetail other) {
					if (other == BillDetail.getDefaultInstance()) {
						return this;
					}
					if (other.hasUserId()) {
						setUserId(other.getUserId());
					}
					if (other.hasBookId()) {
						setBookId(other.getBookId());
					}
					if (other.hasMoney()) {
						setMoney(other.getMoney());
					}
					if (other.hasOriginalBookName()) {
						setOriginalBookName(other.getOriginalBookName());
					}
					if (other.hasOriginalUserName()) {
						setOriginalUserName(other.getOriginalUserName());
					}
					if (other.hasRemark()) {
						setRemark(other.getRemark());
					}
					this.mergeUnknownFields(other.getUnknownFields());
					return this;
				}

				/**
				 * Not memoized, since the builder can change between calls; checks the same five
				 * required fields as the message.
				 */
				@Override
				public final boolean isInitialized() {
					if (!hasUserId()) {

						return false;
					}
					if (!hasBookId()) {

						return false;
					}
					if (!hasMoney()) {

						return false;
					}
					if (!hasOriginalBookName()) {

						return false;
					}
					if (!hasOriginalUserName()) {

						return false;
					}
					return true;
				}

				/**
				 * Reads tags until the end of input. Each tag is field number shifted left three
				 * bits, ORed with the wire type: 8 is field 1 varint, 16 field 2 varint, 25 field
				 * 3 as fixed 64-bit, 34, 42 and 50 fields 4 to 6 length-delimited. A known field
				 * number arriving with another wire type does not match a case and is kept as an
				 * unknown field.
				 */
				@Override
				public Builder mergeFrom(CodedInputStream input,
						ExtensionRegistryLite extensionRegistry)
						throws IOException {
					UnknownFieldSet.Builder unknownFields = UnknownFieldSet
							.newBuilder(this.getUnknownFields());
					while (true) {
						int tag = input.readTag();
						switch (tag) {
						// Tag 0 means the input is exhausted; the collected unknown fields are
						// committed before returning.
						case 0:
							this.setUnknownFields(unknownFields.build());
							onChanged();
							return this;
						// The default label sits before the numbered cases, but Java matches case
						// labels wherever they appear, so known tags still reach their own
						// branches.
						default: {
							// parseUnknownField returns false on an end-group tag, which ends this
							// message; other unknown tags are stored in unknownFields and the loop
							// continues.
							if (!parseUnknownField(input, unknownFields,
									extensionRegistry, tag)) {
								this.setUnknownFields(unknownFields.build());
								onChanged();
								return this;
							}
							break;
						}
						case 8: {
							// A field repeated in the input overwrites the earlier value, so the
							// last occurrence wins.
							bitField0_ |= 0x00000001;
							userId_ = input.readInt32();
							break;
						}
						case 16: {
							bitField0_ |= 0x00000002;
							bookId_ = input.readInt32();
							break;
						}
						case 25: {
							bitField0_ |= 0x00000004;
							money_ = input.readDouble();
							break;
						}
						case 34: {
							bitField0_ |= 0x00000008;
							// Keeps the raw bytes; decoding into a String waits until a getter
							// asks for it.
							originalBookName_ = input.readBytes();
							break;
						}
						case 42: {
							bitField0_ |= 0x00000010;
							originalUserName_ = input.readBytes();
							break;
						}
						case 50: {
							bitField0_ |= 0x00000020;
							remark_ = input.readBytes();
							break;
						}
						}
					}
				}

				/**
				 * Uses the same bit layout as the message's bitField0_; buildPartial copies the
				 * set bits across.
				 */
				private int bitField0_;

				// required int32 userId = 1;
				private int userId_;

				public boolean hasUserId() {
					return ((bitField0_ & 0x00000001) == 0x00000001);
				}

				public int getUserId() {
					return userId_;
				}

				/**
				 * Marks the field present even when the value is 0, so isInitialized counts it as
				 * set.
				 */
				public Builder setUserId(int value) {
					bitField0_ |= 0x00000001;
					userId_ = value;
					onChanged();
					return this;
				}

				/**
				 * Drops the presence bit and zeroes the value; build then fails until userId is
				 * set again.
				 */
				public Builder clearUserId() {
					bitField0_ = (bitField0_ & ~0x00000001);
					userId_ = 0;
					onChanged();
					return this;
				}

				// required int32 bookId = 2;
				private int bookId_;

				public boolean hasBookId() {
					return ((bitField0_ & 0x00000002) == 0x00000002);
				}

				public int getBookId() {
					return bookId_;
				}

				public Builder setBookId(int value) {
					bitField0_ |= 0x00000002;
					bookId_ = value;
					onChanged();
					return this;
				}

				public Builder clearBookId() {
					bitField0_ = (bitField0_ & ~0x00000002);
					bookId_ = 0;
					onChanged();
					return this;
				}

				// required double money = 3;
				private double money_;

				public boolean hasMoney() {
					return ((bitField0_ & 0x00000004) == 0x00000004);
				}

				public double getMoney() {
					return money_;
				}

				public Builder setMoney(double value) {
					bitField0_ |= 0x00000004;
					money_ = value;
					onChanged();
					return this;
				}

				public Builder clearMoney() {
					bitField0_ = (bitField0_ & ~0x00000004);
					money_ = 0D;
					onChanged();
					return this;
				}

				// required string originalBookName = 4;
				private Object originalBookName_ = "";

				public boolean hasOriginalBookName() {
					return ((bitField0_ & 0x00000008) == 0x00000008);
				}

				/**
				 * Decodes bytes from parsing into a String and caches it without the UTF-8
				 * validity check the message getter makes, so a later buildPartial passes the
				 * decoded String on.
				 */
				public String getOriginalBookName() {
					Object ref = originalBookName_;
					if (!(ref instanceof String)) {
						String s = ((ByteString) ref).toStringUtf8();
						originalBookName_ = s;
						return s;
					} else {
						return (String) ref;
					}
				}

				/**
				 * Rejects null with NullPointerException before changing the presence bit, so a
				 * failed call leaves the builder unchanged.
				 */
				public Builder setOriginalBookName(String value) {
					if (value == null) {
						throw new NullPointerException();
					}
					bitField0_ |= 0x00000008;
					originalBookName_ = value;
					onChanged();
					return this;
				}

				/**
				 * Resets to the default instance's value, the empty string from initFields, and
				 * clears presence.
				 */
				public Builder clearOriginalBookName() {
					bitField0_ = (bitField0_ & ~0x00000008);
					originalBookName_ = getDefaultInstance()
							.getOriginalBookName();
					onChanged();
					return this;
				}

				/**
				 * Stores bytes directly with no null check and no UTF-8 check, and returns
				 * nothing, so it cannot be chained.
				 */
				void setOriginalBookName(ByteString value) {
					bitField0_ |= 0x00000008;
					originalBookName_ = value;
					onChanged();
				}

				// required string originalUserName = 5;
				private Object originalUserName_ = "";

				public boolean hasOriginalUserName() {
					return ((bitField0_ & 0x00000010) == 0x00000010);
				}

				public String getOriginalUserName() {
					Object ref = originalUserName_;
					if (!(ref instanceof String)) {
						String s = ((ByteString) ref).toStringUtf8();
						originalUserName_ = s;
						return s;
					} else {
						return (String) ref;
					}
				}

				/**
				 * Same null rule as setOriginalBookName; the stored String is encoded only when
				 * the message is serialized.
				 */
				public Builder setOriginalUserName(String value) {
					if (value == null) {
						throw new NullPointerException();
					}
					bitField0_ |= 0x00000010;
					originalUserName_ = value;
					onChanged();
					return this;
				}

				public Builder clearOriginalUserName() {
					bitField0_ = (bitField0_ & ~0x00000010);
					originalUserName_ = getDefaultInstance()
							.getOriginalUserName();
					onChanged();
					return this;
				}

				void setOriginalUserName(ByteString value) {
					bitField0_ |= 0x00000010;
					originalUserName_ = value;
					onChanged();
				}

				// optional string remark = 6;
				private Object remark_ = "";

				public boolean hasRemark() {
					return ((bitField0_ & 0x00000020) == 0x00000020);
				}

				public String getRemark() {
					Object ref = remark_;
					if (!(ref instanceof String)) {
						String s = ((ByteString) ref).toStringUtf8();
						remark_ = s;
						return s;
					} else {
						return (String) ref;
					}
				}

				/**
				 * Setting a remark is optional for build, but a null value still throws.
				 */
				public Builder setRemark(String value) {
					if (value == null) {
						throw new NullPointerException();
					}
					bitField0_ |= 0x00000020;
					remark_ = value;
					onChanged();
					return this;
				}

				public Builder clearRemark() {
					bitField0_ = (bitField0_ & ~0x00000020);
					remark_ = getDefaultInstance().getRemark();
					onChanged();
					return this;
				}

				void setRemark(ByteString value) {
					bitField0_ |= 0x00000020;
					remark_ = value;
					onChanged();
				}
			}

			static {
				// Builds the shared default through the no-init constructor and then fills its
				// fields; the presence mask stays 0.
				defaultInstance = new BillDetail(true);
				defaultInstance.initFields();
			}
		}

		// repeated .com.motie.wings.utils.sale.BillProto.BillDetail detail = 1;
		public static final int DETAIL_FIELD_NUMBER = 1;
		/**
		 * Assigned by buildPartial: either an unmodifiable wrapper around the builder's own list,
		 * the empty list, or a list shared by reference with another message.
		 */
		private List<BillDetail> detail_;

		/**
		 * Returns the stored list itself with no copy.
		 */
		public List<BillDetail> getDetailList() {
			return detail_;
		}

		public List<? extends BillDetailOrBuilder> getDetailOrBuilderList() {
			return detail_;
		}

		public int getDetailCount() {
			return detail_.size();
		}

		public BillDetail getDetail(int index) {
			return detail_.get(index);
		}

		public BillDetailOrBuilder getDetailOrBuilder(int index) {
			return detail_.get(index);
		}

		/**
		 * Only the default instance uses this, so it reports zero details.
		 */
		private void initFields() {
			detail_ = Collections.emptyList();
		}
		private byte memoizedIsInitialized = -1;

		/**
		 * True only when every detail passes its own required-field check; an empty list is true.
		 * The answer is cached as in BillDetail.
		 */
		@Override
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			}

			for (int i = 0; i < getDetailCount(); i++) {
				if (!getDetail(i).isInitialized()) {
					memoizedIsInitialized = 0;
					return false;
				}
			}
			memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Each detail is written as a length-delimited field 1 in list order; the size pass first
		 * memoizes every nested detail's size, which writeMessage needs for the length prefix.
		 */
		@Override
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			for (int i = 0; i < detail_.size(); i++) {
				output.writeMessage(1, detail_.get(i));
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * Each detail costs one tag byte, a varint length and its own size. Example: a detail of
		 * 40 bytes adds 1 + 1 + 40 = 42.
		 */
		@Override
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			for (int i = 0; i < detail_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(1, detail_.get(i));
			}
			size += getUnknownFields().getSerializedSize();
			memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		@Override
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Same parse pattern as BillDetail; because isInitialized recurses into every detail, one
		 * detail lacking a required field makes the whole parse fail.
		 */
		public static BillProto parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return newBuilder().mergeFrom(data).buildParsed();
		}

		public static BillProto parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return newBuilder().mergeFrom(data, extensionRegistry)
					.buildParsed();
		}

		public static BillProto parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return newBuilder().mergeFrom(data).buildParsed();
		}

		public static BillProto parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return newBuilder().mergeFrom(data, extensionRegistry)
					.buildParsed();
		}

		public static BillProto parseFrom(InputStream input) throws IOException {
			return newBuilder().mergeFrom(input).buildParsed();
		}

		public static BillProto parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return newBuilder().mergeFrom(input, extensionRegistry)
					.buildParsed();
		}

		/**
		 * Returns null when the stream ends before a length prefix; otherwise parses exactly the
		 * prefixed number of bytes.
		 */
		public static BillProto parseDelimitedFrom(InputStream input)
				throws IOException {
			Builder builder = newBuilder();
			if (builder.mergeDelimitedFrom(input)) {
				return builder.buildParsed();
			} else {
				return null;
			}
		}

		public static BillProto parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			Builder builder = newBuilder();
			if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
				return builder.buildParsed();
			} else {
				return null;
			}
		}

		public static BillProto parseFrom(CodedInputStream input)
				throws IOException {
			return newBuilder().mergeFrom(input).buildParsed();
		}

		public static BillProto parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return newBuilder().mergeFrom(input, extensionRegistry)
					.buildParsed();
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder(BillProto prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		@Override
		public Builder toBuilder() {
			return newBuilder(this);
		}

		@Override
		protected Builder newBuilderForType(BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Keeps the details in one of two forms: the plain list detail_ while detailBuilder_ is
		 * null, or a RepeatedFieldBuilder once a nested-builder accessor is used, after which
		 * detail_ is null. Each accessor branches on detailBuilder_ to pick the live form.
		 */
		public static final class Builder extends
				GeneratedMessage.Builder<Builder> implements
				BillProtoOrBuilder {
			public static final Descriptors.Descriptor getDescriptor() {
				return BillProtos.internal_static_com_motie_wings_utils_sale_BillProto_descriptor;
			}

			@Override
			protected FieldAccessorTable internalGetFieldAccessorTable() {
				return BillProtos.internal_static_com_motie_wings_utils_sale_BillProto_fieldAccessorTable;
			}

			// Construct using BillProtos.BillProto.newBuilder()
			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * When the runtime flag is on, switches to the field-builder form at construction.
			 */
			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders) {
					getDetailFieldBuilder();
				}
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * In list mode the ownership bit is cleared along with the list, so the next add
			 * starts a fresh ArrayList.
			 */
			@Override
			public Builder clear() {
				super.clear();
				if (detailBuilder_ == null) {
					detail_ = Collections.emptyList();
					bitField0_ = (bitField0_ & ~0x00000001);
				} else {
					detailBuilder_.clear();
				}
				return this;
			}

			/**
			 * Round-trips through buildPartial, so the clone shares the now-unmodifiable detail
			 * list until either side adds to it.
			 */
			@Override
			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return BillProto.getDescriptor();
			}

			@Override
			public BillProto getDefaultInstanceForType() {
				return BillProto.getDefaultInstance();
			}

			/**
			 * Throws unchecked when any detail lacks a required field, because
			 * BillProto.isInitialized checks every entry.
			 */
			@Override
			public BillProto build() {
				BillProto result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Turns the same failure into InvalidProtocolBufferException for the parse methods.
			 */
			private BillProto buildParsed() throws InvalidProtocolBufferException {
				BillProto result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result)
							.asInvalidProtocolBufferException();
				}
				return result;
			}

			/**
			 * When the builder owns a mutable list it wraps it unmodifiable and clears the
			 * ownership bit, so the next builder edit copies into a new ArrayList instead of
			 * changing the list the built message now shares.
			 */
			@Override
			public BillProto buildPartial() {
				BillProto result = new BillProto(this);
				int from_bitField0_ = bitField0_;
				if (detailBuilder_ == null) {
					if (((bitField0_ & 0x00000001) == 0x00000001)) {
						detail_ = Collections.unmodifiableList(detail_);
						bitField0_ = (bitField0_ & ~0x00000001);
					}
					result.detail_ = detail_;
				} else {
					result.detail_ = detailBuilder_.build();
				}
				onBuilt();
				return result;
			}

			/**
			 * Typed fast path for BillProto; other message types fall back to reflective merging
			 * in the superclass.
			 */
			@Override
			public Builder mergeFrom(Message other) {
				if (other instanceof BillProto) {
					return mergeFrom((BillProto) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			/**
			 * Appends other's details after the existing ones. Example: 2 existing plus 3 from
			 * other gives 5 in that order. If this list is empty it adopts other's list by
			 * reference and clears ownership, so a later add copies it first.
			 */
			public Builder mergeFrom(BillProto other) {
				if (other == BillProto.getDefaultInstance()) {
					return this;
				}
				if (detailBuilder_ == null) {
					if (!other.detail_.isEmpty()) {
						if (detail_.isEmpty()) {
							detail_ = other.detail_;
							bitField0_ = (bitField0_ & ~0x00000001);
						} else {
							ensureDetailIsMutable();
							detail_.addAll(other.detail_);
						}
						onChanged();
					}
				} else {
					// An empty field builder is discarded and replaced by other's list; it is
					// recreated immediately only when alwaysUseFieldBuilders is set.
					if (!other.detail_.isEmpty()) {
						if (detailBuilder_.isEmpty()) {
							detailBuilder_.dispose();
							detailBuilder_ = null;
							detail_ = other.detail_;
							bitField0_ = (bitField0_ & ~0x00000001);
							detailBuilder_ = GeneratedMessage.alwaysUseFieldBuilders ? getDetailFieldBuilder()
									: null;
						} else {
							detailBuilder_.addAllMessages(other.detail_);
						}
					}
				}
				this.mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Checks each detail through getDetail, which in field-builder mode builds the message
			 * for each index.
			 */
			@Override
			public final boolean isInitialized() {
				for (int i = 0; i < getDetailCount(); i++) {
					if (!getDetail(i).isInitialized()) {

						return false;
					}
				}
				return true;
			}

			/**
			 * Tag 10 is field 1 with the length-delimited wire type. Each occurrence is parsed
			 * into a new sub-builder and appended, so entries accumulate rather than replace;
			 * buildPartial skips the required check here, which buildParsed applies later to the
			 * whole bill.
			 */
			@Override
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry) throws IOException {
				UnknownFieldSet.Builder unknownFields = UnknownFieldSet
						.newBuilder(this.getUnknownFields());
				while (true) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						this.setUnknownFields(unknownFields.build());
						onChanged();
						return this;
					default: {
						if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
							this.setUnknownFields(unknownFields.build());
							onChanged();
							return this;
						}
						break;
					}
					case 10: {
						BillDetail.Builder subBuilder = BillDetail.newBuilder();
						input.readMessage(subBuilder, extensionRegistry);
						addDetail(subBuilder.buildPartial());
						break;
					}
					}
				}
			}

			/**
			 * Bit 0x01 means detail_ is an ArrayList this builder created and may change in place.
			 */
			private int bitField0_;

			// repeated .com.motie.wings.utils.sale.BillProto.BillDetail detail =
			// 1;
			private List<BillDetail> detail_ = Collections.emptyList();
			/**
			 * Null until getDetailFieldBuilder runs; from then on every detail accessor goes
			 * through it.
			 */
			private RepeatedFieldBuilder<BillDetail, BillDetail.Builder, BillDetailOrBuilder> detailBuilder_;

			/**
			 * Copy-on-write step: without it, add or set could change an emptyList or a list
			 * shared with a built message or with another message merged in.
			 */
			private void ensureDetailIsMutable() {
				if (!((bitField0_ & 0x00000001) == 0x00000001)) {
					detail_ = new ArrayList<BillDetail>(detail_);
					bitField0_ |= 0x00000001;
				}
			}

			/**
			 * In list mode returns an unmodifiable view, so callers cannot change the builder's
			 * list through it.
			 */
			public List<BillDetail> getDetailList() {
				if (detailBuilder_ == null) {
					return Collections.unmodifiableList(detail_);
				} else {
					return detailBuilder_.getMessageList();
				}
			}

			public int getDetailCount() {
				if (detailBuilder_ == null) {
					return detail_.size();
				} else {
					return detailBuilder_.getCount();
				}
			}

			public BillDetail getDetail(int index) {
				if (detailBuilder_ == null) {
					return detail_.get(index);
				} else {
					return detailBuilder_.getMessage(index);
				}
			}

			/**
			 * Out-of-range indexes fail in the underlying list; null is rejected before the list
			 * is copied.
			 */
			public Builder setDetail(int index, BillDetail value) {
				if (detailBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureDetailIsMutable();
					detail_.set(index, value);
					onChanged();
				} else {
					detailBuilder_.setMessage(index, value);
				}
				return this;
			}

			/**
			 * Calls build on the given builder, so an incomplete detail throws here, whereas
			 * addDetail(BillDetail) accepts a partial message.
			 */
			public Builder setDetail(int index, BillDetail.Builder builderForValue) {
				if (detailBuilder_ == null) {
					ensureDetailIsMutable();
					detail_.set(index, builderForValue.build());
					onChanged();
				} else {
					detailBuilder_.setMessage(index, builderForValue.build());
				}
				return this;
			}

			public Builder addDetail(BillDetail value) {
				if (detailBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureDetailIsMutable();
					detail_.add(value);
					onChanged();
				} else {
					detailBuilder_.addMessage(value);
				}
				return this;
			}

			public Builder addDetail(int index, BillDetail value) {
				if (detailBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureDetailIsMutable();
					detail_.add(index, value);
					onChanged();
				} else {
					detailBuilder_.addMessage(index, value);
				}
				return this;
			}

			/**
			 * Builds the nested value first, so it throws when that detail misses a required
			 * field.
			 */
			public Builder addDetail(BillDetail.Builder builderForValue) {
				if (detailBuilder_ == null) {
					ensureDetailIsMutable();
					detail_.add(builderForValue.build());
					onChanged();
				} else {
					detailBuilder_.addMessage(builderForValue.build());
				}
				return this;
			}

			public Builder addDetail(int index, BillDetail.Builder builderForValue) {
				if (detailBuilder_ == null) {
					ensureDetailIsMutable();
					detail_.add(index, builderForValue.build());
					onChanged();
				} else {
					detailBuilder_.addMessage(index, builderForValue.build());
				}
				return this;
			}

			/**
			 * Makes the list owned, then lets the superclass addAll append every value from the
			 * iterable to detail_.
			 */
			public Builder addAllDetail(Iterable<? extends BillDetail> values) {
				if (detailBuilder_ == null) {
					ensureDetailIsMutable();
					super.addAll(values, detail_);
					onChanged();
				} else {
					detailBuilder_.addAllMessages(values);
				}
				return this;
			}

			/**
			 * In list mode resets to the shared empty list and clears ownership.
			 */
			public Builder clearDetail() {
				if (detailBuilder_ == null) {
					detail_ = Collections.emptyList();
					bitField0_ = (bitField0_ & ~0x00000001);
					onChanged();
				} else {
					detailBuilder_.clear();
				}
				return this;
			}

			/**
			 * Copies a shared list before removal so built messages keep their entries.
			 */
			public Builder removeDetail(int index) {
				if (detailBuilder_ == null) {
					ensureDetailIsMutable();
					detail_.remove(index);
					onChanged();
				} else {
					detailBuilder_.remove(index);
				}
				return this;
			}

			/**
			 * Switches the builder to field-builder form for good; changes made through the
			 * returned nested builder appear in the next build.
			 */
			public BillDetail.Builder getDetailBuilder(int index) {
				return getDetailFieldBuilder().getBuilder(index);
			}

			public BillDetailOrBuilder getDetailOrBuilder(int index) {
				if (detailBuilder_ == null) {
					return detail_.get(index);
				} else {
					return detailBuilder_.getMessageOrBuilder(index);
				}
			}

			public List<? extends BillDetailOrBuilder> getDetailOrBuilderList() {
				if (detailBuilder_ != null) {
					return detailBuilder_.getMessageOrBuilderList();
				} else {
					return Collections.unmodifiableList(detail_);
				}
			}

			/**
			 * Appends a nested builder starting from the empty default detail; its required fields
			 * must be set or the enclosing build throws.
			 */
			public BillDetail.Builder addDetailBuilder() {
				return getDetailFieldBuilder().addBuilder(
						BillDetail.getDefaultInstance());
			}

			public BillDetail.Builder addDetailBuilder(int index) {
				return getDetailFieldBuilder().addBuilder(index,
						BillDetail.getDefaultInstance());
			}

			public List<BillDetail.Builder> getDetailBuilderList() {
				return getDetailFieldBuilder().getBuilderList();
			}

			/**
			 * Hands the current list and its ownership flag to the field builder, registers this
			 * builder as parent so nested edits mark it changed, and nulls detail_ so list-mode
			 * branches are not taken afterwards.
			 */
			private RepeatedFieldBuilder<BillDetail, BillDetail.Builder, BillDetailOrBuilder> getDetailFieldBuilder() {
				if (detailBuilder_ == null) {
					detailBuilder_ = new RepeatedFieldBuilder<BillDetail, BillDetail.Builder, BillDetailOrBuilder>(
							detail_, ((bitField0_ & 0x00000001) == 0x00000001),
							getParentForChildren(), isClean());
					detail_ = null;
				}
				return detailBuilder_;
			}
		}

		static {
			// Default bill with an empty detail list, shared by getDefaultInstance and the
			// identity checks in mergeFrom.
			defaultInstance = new BillProto(true);
			defaultInstance.initFields();
		}

		/**
		 * Read-only view implemented by both BillDetail and its Builder, so getDetailOrBuilder can
		 * return either without building.
		 */
		public interface BillDetailOrBuilder extends MessageOrBuilder {

			// required int32 userId = 1;
			boolean hasUserId();

			int getUserId();

			// required int32 bookId = 2;
			boolean hasBookId();

			int getBookId();

			// required double money = 3;
			boolean hasMoney();

			double getMoney();

			// required string originalBookName = 4;
			boolean hasOriginalBookName();

			String getOriginalBookName();

			// required string originalUserName = 5;
			boolean hasOriginalUserName();

			String getOriginalUserName();

			// optional string remark = 6;
			boolean hasRemark();

			String getRemark();
		}
	}

	/**
	 * Static descriptor and accessor-table fields stay null until the assigner in the static block
	 * below sets them.
	 */
	private static Descriptors.Descriptor internal_static_com_motie_wings_utils_sale_BillProto_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_motie_wings_utils_sale_BillProto_fieldAccessorTable;
	private static Descriptors.Descriptor internal_static_com_motie_wings_utils_sale_BillProto_BillDetail_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_com_motie_wings_utils_sale_BillProto_BillDetail_fieldAccessorTable;
	private static Descriptors.FileDescriptor descriptor;
	static {
		// Serialized descriptor passed unchanged to the protobuf runtime; the index lookups and
		// accessor name lists in the assigner must follow the message and field order it defines.
		String[] descriptorData = new String[] { "\n\020billProtos.proto\022\032com.motie.wings.utils.sale\""
				+ "\316\001\n\tBillProto\022@\n\006detail\030\001 \003(\01320.com.motie.wi"
				+ "ngs.utils.sale.BillProto.BillDetail\032\177\n\nB"
				+ "illDetail\022\016\n\006userId\030\001 \002(\005\022\016\n\006bookId\030\002 \002("
				+ "\005\022\r\n\005money\030\003 \002(\001\022\030\n\020originalBookName\030\004 \002"
				+ "(\t\022\030\n\020originalUserName\030\005 \002(\t\022\016\n\006remark\030\006 "
				+ "\001(\t" };
		// Called by the runtime once the file descriptor is built; it stores all the descriptors
		// and returns null, so no extension registry is supplied.
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			@Override
			public ExtensionRegistry assignDescriptors(
					Descriptors.FileDescriptor fileDescriptor) {
				descriptor = fileDescriptor;
				// Index 0 of the top-level messages is BillProto, and index 0 of its nested types
				// is BillDetail.
				internal_static_com_motie_wings_utils_sale_BillProto_descriptor = getDescriptor()
						.getMessageTypes().get(0);
				// Reflection finds accessors by prefixing these names, such as getDetailList, so
				// renaming those methods breaks reflective access.
				internal_static_com_motie_wings_utils_sale_BillProto_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						internal_static_com_motie_wings_utils_sale_BillProto_descriptor,
						new String[] { "Detail", },
						BillProto.class, BillProto.Builder.class);
				internal_static_com_motie_wings_utils_sale_BillProto_BillDetail_descriptor = internal_static_com_motie_wings_utils_sale_BillProto_descriptor
						.getNestedTypes().get(0);
				// The six names follow the field order of BillDetail; each must match a get, set,
				// has and clear method on the message or its builder.
				internal_static_com_motie_wings_utils_sale_BillProto_BillDetail_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						internal_static_com_motie_wings_utils_sale_BillProto_BillDetail_descriptor,
						new String[] { "UserId", "BookId", "Money",
								"OriginalBookName", "OriginalUserName",
								"Remark", },
						BillProto.BillDetail.class,
						BillProto.BillDetail.Builder.class);
				return null;
			}
		};
		// Parses the embedded data with no dependency files and then runs the assigner, which
		// fills every static descriptor field above.
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
				descriptorData, new Descriptors.FileDescriptor[] {},
				assigner);
	}

	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Read-only view of the detail list shared by BillProto and its Builder, so callers can read
	 * either without building.
	 */
	public interface BillProtoOrBuilder extends MessageOrBuilder {

		// repeated
		// .com.motie.wings.utils.sale.BillProto.BillDetail
		// detail = 1;
		List<BillProto.BillDetail> getDetailList();

		BillProto.BillDetail getDetail(int index);

		int getDetailCount();

		List<? extends BillProto.BillDetailOrBuilder> getDetailOrBuilderList();

		BillProto.BillDetailOrBuilder getDetailOrBuilder(int index);
	}
}
