/*
 * Exposes Extension Model operations as static calls and routes each by the bearer MeshService
 * reports as active. BLUETOOTH hands arguments to ExtensionModelBle; CLOUD builds REST bodies for
 * three shared clients, filling tenant, site, mesh and application values from MeshService. Cloud
 * results arrive asynchronously: callbacks post Messages to MeshService's handler under a
 * per-operation code (264 request, 265 opcodeMessage, 266 sendMessage, 267
 * registerForResponseOpcode) and pass errors to ResponseStatusReporter under that same code. On
 * the cloud, sendMessage first registers its opcode as a response opcode and calls
 * issueOpcodeMessage only once that is acknowledged. conflict works only over BLUETOOTH.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.MeshConfigModelApi;
import com.calterex.internal.mesh.client.api.OpcodeManagementApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.ExtensionConflict;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictResponse;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictResponseCallback;
import com.calterex.internal.mesh.client.api.model.ExtensionRequestRequest;
import com.calterex.internal.mesh.client.api.model.IssueExtendedOpcodeMessageRequest;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageResponse;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageResponseCallback;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponse;
import com.calterex.internal.mesh.client.api.model.RegisterRespOpcodesResponseCallback;
import com.calterex.internal.mesh.client.api.model.RegisterResponseOpcodesRequest;
import com.calterex.internal.mesh.client.api.model.RequestCompleteCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.ExtensionModelBle;
import com.calterex.internal.mesh_le.ExtensionModelInfo;
import com.calterex.internal.mesh_le.HashUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * API for using Extension Model commands.
 */

public class ExtensionModelApi {
    /**
     * Shared client for the cloud extension request. It is written with its full package name
     * because its simple name is the same as this class's. Being static and final, one instance
     * serves every call.
     */
    private static final com.calterex.internal.mesh.client.api.ExtensionModelApi extenstionModelApi2 = new com.calterex.internal.mesh.client.api.ExtensionModelApi();
    /**
     * Shared client used by issueOpcodeMessage and opcodeMessage to issue and fetch opcode
     * messages on the cloud.
     */
    private static final OpcodeManagementApi opcodeManagementApi = new OpcodeManagementApi();
    /**
     * Shared client for registering response opcodes, used directly by registerForResponseOpcode
     * and as the first step of cloud sendMessage.
     */
    private static final MeshConfigModelApi configModelApi = new MeshConfigModelApi();

    /**
     * Requests a contiguous block of opcode values, identified by a hash of the provider code.
     *
     * @param hostCode provider code whose hash identifies the request.
     * @param opcode start of the block of codes to request, in the range 0x00 to 0x7F or 0x8000 to 0xFFFF.
     * @param range number of codes in the block, between 1 and 127.
     */
    public static void request(String hostCode, int opcode, int range) {
        // All argument checks run before the bearer is consulted, so bad input throws
        // IllegalArgumentException whichever bearer is active, and nothing is sent.
        if (hostCode == null) {
            throw new IllegalArgumentException("providerCode value can't be null.");
        }
        // Accepts the two opcode bands and nothing between them: 0x7F and 0x8000 pass, while 0x80,
        // 0x7FFF, negatives and values above 0xFFFF fail.
        if (!(opcode >= 0 && opcode < 0x80) && !(opcode > 0x7FFF && opcode <= 0xFFFF)) {
            throw new IllegalArgumentException("Valid opcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
        }
        if (range < 1 || range > 127) {
            throw new IllegalArgumentException("range value must be between 1 and 127");
        }

        // A null result from the hash helper is turned into an IllegalArgumentException before the
        // copy below uses the array.
        byte[] bytes = HashUtils.hashProviderCode(hostCode);
        if (bytes == null) {
            throw new IllegalArgumentException("Hash of providerCode could not be calculated.");
        }
        byte[] extensionHash = new byte[6];
        // Keeps only the trailing six bytes of the hash; for a 32-byte hash this copies source
        // bytes 26 through 31 into positions 0 through 5.
        System.arraycopy(bytes, (bytes.length - extensionHash.length), extensionHash, 0, extensionHash.length);

        // Only CLOUD and BLUETOOTH do work; any other bearer value reaches default and throws
        // IllegalStateException.
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                // Checked before the request is built, so missing REST settings fail before any
                // cloud call is made.
                MeshService.getInstance().validateRestParameters();
                ExtensionRequestRequest extensionRequest = new ExtensionRequestRequest();
                List<Integer> byteValuesList = new ArrayList<Integer>();

                // Walks the six bytes backwards, so the cloud receives them in reverse order while
                // the BLE path below gets the array as copied. Masking with 0xFF turns Java's
                // signed bytes into 0 to 255; a byte of -1 becomes 255.
                for (int i = extensionHash.length - 1; i >= 0; i--) {
                    byteValuesList.add(extensionHash[i] & 0xFF);
                }

                extensionRequest.setExtensionHash(byteValuesList);
                extensionRequest.setProposedOpCode(opcode);
                extensionRequest.setRange(range);

                try {
                    // Tenant, site and mesh identifiers are read from MeshService at call time and
                    // sent as decimal strings. The outcome reaches the app only through the two
                    // callbacks; nothing is returned to the caller.
                    extenstionModelApi2.request(String.valueOf(MeshService.getInstance().getTenantId()),
                            String.valueOf(MeshService.getInstance().getSiteId()),
                            String.valueOf(MeshService.getInstance().getMeshId()),
                            "0",
                            MeshService.getInstance().getApplicationCode(),
                            "csrmesh", 1, 1, extensionRequest,
                            new RequestSentCallback() {
                                @Override
                                public void onRequestSent(int statusCode, int meshRequestId, ErrorResponse apiError) {
                                    // Only a send failure is acted on here. It is reported under
                                    // code 264, the same code the success path below posts, with
                                    // the request id the API supplied.
                                    if (apiError != null) {
                                        ResponseStatusReporter.reportStatus(
                                                0,
                                                264,
                                                meshRequestId,
                                                apiError.getStatusCode());
                                    }
                                }

                            },
                            new ExtensionConflictResponseCallback() {
                                @Override
                                public void onAckReceived(ExtensionConflictResponse response, int statusCode, int meshRequestId, ErrorResponse apiError) {
                                    if (apiError != null) {
                                        ResponseStatusReporter.reportStatus(
                                                0,
                                                264,
                                                meshRequestId,
                                                apiError.getStatusCode());
                                    } else {
                                        // With no error but a null response nothing is posted, so
                                        // a handler waiting on 264 hears nothing for that request.
                                        if (response != null) {
                                            // The Bundle keys below, spelled as they stand, are
                                            // what a handler for code 264 must read: the status
                                            // code, the status URL, the conflict list and the
                                            // request id.
                                            Message sendRequestResponse = MeshService.getInstance().getHandler().obtainMessage(264);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("ExtentionStatus", statusCode);
                                            bundle.putString("ExtentionStatusUrl", response.getStatusUrl());
                                            ArrayList<ExtensionConflict> extenstionStatusList = new ArrayList<ExtensionConflict>();
                                            // Copies each conflict's device id, proposed opcode
                                            // and hash into a newly created ExtensionConflict, so
                                            // the Bundle list holds new objects. An empty conflict
                                            // list yields an empty ArrayList.
                                            for (int i = 0; i < response.getConflict().size(); i++) {
                                                ExtensionConflict extensionStatus = new ExtensionConflict();
                                                extensionStatus.setDeviceId(response.getConflict().get(i).getDeviceId());
                                                extensionStatus.setProposedOpCode(response.getConflict().get(i).getProposedOpCode());
                                                extensionStatus.setExtensionHash(response.getConflict().get(i).getExtensionHash());
                                                extenstionStatusList.add(extensionStatus);
                                            }
                                            // ArrayList is Serializable, which putSerializable
                                            // requires.
                                            bundle.putSerializable("ExtentionConflict", extenstionStatusList);
                                            bundle.putInt("MESHREQUESTID", meshRequestId);
                                            sendRequestResponse.setData(bundle);
                                            sendRequestResponse.sendToTarget();
                                        }
                                    }
                                }
                            });

                } catch (ApiException e) {
                    // The checked ApiException is rethrown as CloudApiException with the same
                    // message, so callers of request see no checked exception.
                    throw new CloudApiException(e.getMessage());
                }

                break;
            case BLUETOOTH:
                // The BLE path takes the six-byte hash in its copied order, with opcode and range
                // unchanged.
                ExtensionModelBle.sendRequest(extensionHash, opcode, range);

                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

    }

    /**
     * Informs the mesh that a request for opcode usage has been denied.
     *
     * @param meshRequestId numeric ID used in the mesh request to identify this
     *                      request in a response message.
     * @param hostCode provider code of the denied request.
     * @param opCode the requested opcode, between 0 and 0xFFFF.
     * @param reason numeric code indicating reason for rejection, must
     *               be in the range 0 to 255.
     */

    public static void conflict(int meshRequestId, String hostCode, int opCode, int reason) {
        // The request id is validated first, so an invalid id is reported before any other
        // argument.
        ResponseStatusReporter.validateRequestId(meshRequestId);

        if (hostCode == null) {
            throw new IllegalArgumentException("providerCode value can't be null.");
        }
        // Unlike request and sendMessage, any opcode from 0 to 0xFFFF is accepted here, including
        // 0x80 to 0x7FFF.
        if (opCode < 0 || opCode > 0xFFFF) {
            throw new IllegalArgumentException("proposedOpcode value must be between 0 and 0xFFFF");
        }

        if (reason < 0 || reason > 255) {
            throw new IllegalArgumentException("Reason value must be between 0 and 0xFF");
        }

        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                // Under CLOUD the call throws, but only after every argument has passed its
                // checks.
                throw new IllegalStateException("Not supported for cloud bearer.");
            case BLUETOOTH:
                // The provider code is passed on as given; unlike request, this method does no
                // hashing.
                ExtensionModelBle.sendConflict(meshRequestId, hostCode, opCode, reason);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

    }

    /**
     * Send an extended opcode message.
     *
     * @param meshRequestId numeric ID used in the mesh request to identify this
     *                      request in a response message.
     * @param opcode the extended opcode
     * @param data Data, with length not longer than 10 for opcodes up to 0xFF and 9 for
     *             otherwise
     */
    public static void sendMessage(int meshRequestId, int opcode, byte[] data) {

        ResponseStatusReporter.validateRequestId(meshRequestId);

        if (data == null) {
            throw new IllegalArgumentException("Data can't be null.");
        }

        // The payload limit depends on opcode width: 10 bytes for opcodes up to 0xFF, 9 above. For
        // opcode 0x8001, 9 bytes pass and 10 throw; for 0x20, 10 bytes pass.
        int dataLength = 10;

        if (opcode > 0xFF) {
            dataLength = 9;
        }
        // This length check runs before the opcode band check, so an out-of-band opcode with an
        // over-long payload reports the length error.
        if (data.length > dataLength) {
            throw new IllegalArgumentException("Data length must not be greater than " + dataLength);
        }

        if (opcode < 0 || (opcode >= 0x80 && opcode <= 0x7FFF) || (opcode > 0xFFFF)) {
            throw new IllegalArgumentException("Valid opcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
        }

        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:

                // REST settings are checked before anything is registered.
                MeshService.getInstance().validateRestParameters();

                    final IssueExtendedOpcodeMessageRequest body = new IssueExtendedOpcodeMessageRequest();
                    body.setOpcode(0xFFFF & opcode);
                    body.setPayload(Base64.encodeToString(data, Base64.NO_WRAP));

                    // The response opcode is registered first; the message is issued once that is acknowledged.
                    try {
                        // Range 1 registers exactly the opcode being sent as a response opcode.
                        RegisterResponseOpcodesRequest opCodeBody = new RegisterResponseOpcodesRequest();
                        opCodeBody.setProposedOpCode(opcode);
                        opCodeBody.setRange(1);
                        configModelApi.registerForReponseOpcode(MeshService.getInstance().getApplicationCode(),
                                String.valueOf(MeshService.getInstance().getTenantId()),
                                String.valueOf(MeshService.getInstance().getSiteId()),
                                String.valueOf(MeshService.getInstance().getMeshId()), opCodeBody,
                                new RequestSentCallback() {
                                    @Override
                                    public void onRequestSent(int requestCompleteStatus, int responseRequestId,
                                                              ErrorResponse apiError) {
                                        // Failures in either callback are reported under code 266
                                        // with the caller's meshRequestId, not the id the
                                        // registration call supplies.
                                        if (apiError != null) {
                                            ResponseStatusReporter.reportStatus(
                                                    0,
                                                    266,
                                                    meshRequestId,
                                                    apiError.getStatusCode());

                                        }
                                    }
                                },
                                new RegisterRespOpcodesResponseCallback() {
                                    @Override
                                    public void onAckReceived(RegisterRespOpcodesResponse response, int statusCode, int responseRequestId, ErrorResponse apiError) {
                                        if (apiError != null) {
                                            ResponseStatusReporter.reportStatus(
                                                    0,
                                                    266,
                                                    meshRequestId,
                                                    apiError.getStatusCode());
                                        } else {
                                            // Runs only after an acknowledgement with no error, so
                                            // the message is never issued if registration failed.
                                            // It reuses the opcode, data and request id captured
                                            // from sendMessage.
                                            issueOpcodeMessage(meshRequestId, opcode, data);
                                        }
                                    }
                                }
                        );
                    } catch (ApiException e) {
                        throw new CloudApiException(e.getMessage());
                    }

                break;
            case BLUETOOTH:
                // On BLE there is no registration step; the message goes straight to the BLE
                // sender.
                ExtensionModelBle.sendMessage(meshRequestId, opcode, data);
                break;
            default:
                throw new IllegalStateException("No bearer selected.");
        }

    }

    /**
     * Issues the extended opcode message on the cloud, with the opcode masked to 16 bits and the
     * data Base64-encoded with NO_WRAP, so the payload is a single line. Reached only from the
     * acknowledgement callback in sendMessage after registration succeeded.
     */
    private static void issueOpcodeMessage(final int meshRequestId, int opcode, byte[] data){
        try {
            final IssueExtendedOpcodeMessageRequest body = new IssueExtendedOpcodeMessageRequest();
            body.setOpcode(opcode & 0xFFFF);
            body.setPayload(Base64.encodeToString(data, Base64.NO_WRAP));

            // The request id is sent as a decimal string; 42 becomes "42".
            opcodeManagementApi.issueOpcode(String.valueOf(MeshService.getInstance().getTenantId()),
                    String.valueOf(MeshService.getInstance().getSiteId()),
                    String.valueOf(MeshService.getInstance().getMeshId()),
                    String.format("%d", meshRequestId),
                    "csrmesh",
                    MeshService.getInstance().getApplicationCode(),
                    1,
                    1,
                    body,
                    new RequestCompleteCallback() {
                        @Override
                        public void onRequestCompleted(int requestCompleteStatus, int meshRequestId,
                                                       ErrorResponse apiError) {
                            // The callback's own meshRequestId parameter hides the method's, so a
                            // failure is reported under 266 with the id the API hands back, not
                            // the one passed in.
                            if (apiError != null) {
                                ResponseStatusReporter.reportStatus(
                                        0,
                                        266,
                                        meshRequestId,
                                        apiError.getStatusCode());

                            }
                        }
                    });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

    /**
     * Requests the opcode message for a response opcode from the cloud. Only valid for the CLOUD bearer.
     *
     * @param responseOpcode
     *            - The response opcode, in the range 0x00 to 0x7F or 0x8000 to 0xFFFF
     * @param requestHandle
     *            - request handle passed on to the cloud API
     * @return the value returned by the cloud API.
     */

    public static int opcodeMessage(int responseOpcode, long requestHandle) {

        // Same band check as sendMessage, done before the bearer switch so it applies to every
        // bearer.
        if (responseOpcode < 0 || (responseOpcode >= 0x80 && responseOpcode <= 0x7FFF) || (responseOpcode > 0xFFFF)) {
            throw new IllegalArgumentException("Valid responseOpcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
        }

        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParameters();
               try {
                   // The int from the cloud call is returned as is; the datagram itself arrives
                   // later through the callback.
                   return opcodeManagementApi.opcodeMessage(String.valueOf(MeshService.getInstance().getTenantId()),
                           String.valueOf(MeshService.getInstance().getSiteId()),
                           String.valueOf(MeshService.getInstance().getMeshId()),
                           String.valueOf(responseOpcode),
                           MeshService.getInstance().getApplicationCode(),
                           requestHandle,
                           new OpcodeMessageResponseCallback() {
                               @Override
                               public void onAckReceived(OpcodeMessageResponse response, int statusCode,
                                                         int meshRequestId, ErrorResponse apiError) {
                                   // Failures are reported under 265, the same code that carries
                                   // the decoded datagram on success.
                                   if (apiError != null) {
                                       ResponseStatusReporter.reportStatus(
                                               0,
                                               265,
                                               meshRequestId,
                                               apiError.getStatusCode());
                                   } else {
                                       if (response != null) {
                                           // Only the first message in the response is used; its
                                           // payload string is Base64 with NO_WRAP and is decoded
                                           // back to raw bytes.
                                           byte[] datagramOctets = Base64.decode(response.getMessage
                                                  ().get(0).getPayload().getBytes(StandardCharsets.UTF_8),
                                                  Base64.NO_WRAP);

                                           // Handlers for 265 read MESHREQUESTID and
                                           // DatagramOctets from the Bundle.
                                           Message datagramResponse = MeshService.getInstance().getHandler().obtainMessage(265);

                                           Bundle bundle = new Bundle();

                                           bundle.putInt("MESHREQUESTID", meshRequestId);
                                           bundle.putByteArray("DatagramOctets", datagramOctets);
                                           datagramResponse.setData(bundle);
                                           datagramResponse.sendToTarget();
                                       }
                                   }
                               }
                           });
               } catch (ApiException e) {
                   throw new CloudApiException(e.getMessage());
               }

            // The CLOUD case above either returns or throws, so this case is entered only for a
            // BLUETOOTH bearer.
            case BLUETOOTH:
                throw new IllegalArgumentException("This method is only valid for CLOUD bearer.");


            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Registers a range of response opcodes. Returns 0 for the BLUETOOTH bearer.
     */
    public static int registerForResponseOpcode(int responseOpcode, int range) {
        // The opcode and range checks sit inside the CLOUD case, so they apply only when the cloud
        // is the bearer.
        switch (MeshService.getInstance().getActiveBearer()) {
            case CLOUD:
                MeshService.getInstance().validateRestParameters();
                // For example 0x8000 with range 4 passes, while range 0 or 128 throws.
                if (responseOpcode < 0 || (responseOpcode >= 0x80 && responseOpcode <= 0x7FFF) || (responseOpcode > 0xFFFF)) {
                    throw new IllegalArgumentException("Valid responseOpcode ranges are 0x00 to 0x7F and 0x8000 to 0xFFFF");
                }

                if (range < 1 || range > 127) {
                    throw new IllegalArgumentException("range value must be between 1 and 127");
                }
                RegisterResponseOpcodesRequest body = new RegisterResponseOpcodesRequest();
                body.setProposedOpCode(responseOpcode);
                body.setRange(range);

               try {
                   // Returns whatever the cloud call returns; the acknowledgement later posts code
                   // 267.
                   return configModelApi.registerForReponseOpcode(MeshService.getInstance().getApplicationCode(),
                                String.valueOf(MeshService.getInstance().getTenantId()),
                                String.valueOf(MeshService.getInstance().getSiteId()),
                                String.valueOf(MeshService.getInstance().getMeshId()), body,

                           new RequestSentCallback() {
                            @Override
                            public void onRequestSent(int requestCompleteStatus, int meshRequestId, ErrorResponse apiError) {
                                if (apiError != null) {
                                    ResponseStatusReporter.reportStatus(
                                            0,
                                            267,
                                            meshRequestId,
                                            apiError.getStatusCode());
                                }
                            }
                        },
                        new RegisterRespOpcodesResponseCallback() {
                            @Override
                            public void onAckReceived(RegisterRespOpcodesResponse response, int statusCode, int meshRequestId, ErrorResponse apiError) {
                                // Success posts 267 carrying only MESHREQUESTID; failures at
                                // either stage are reported under the same code.
                                if (apiError != null) {
                                    ResponseStatusReporter.reportStatus(
                                            0,
                                            267,
                                            meshRequestId,
                                            apiError.getStatusCode());
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("MESHREQUESTID", meshRequestId);

                                    Message registerForResponseOpcodeResponse = MeshService.getInstance().getHandler().obtainMessage(267);
                                    registerForResponseOpcodeResponse.setData(bundle);
                                    registerForResponseOpcodeResponse.sendToTarget();
                                }
                            }
                        }
                    );
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }

            // Entered only for BLUETOOTH, since the CLOUD case ends in a return or a throw.
            case BLUETOOTH:
                ExtensionModelBle.registerResponseOpcode(responseOpcode, range);
                // The BLE path posts 267 at once, without waiting for any reply from the mesh, and
                // returns 0 in place of a cloud result.
                sendEmptyRegisterResponse();
                return 0;

            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }

    /**
     * Posts code 267 with an empty Bundle, so a handler reading MESHREQUESTID with Bundle.getInt
     * gets the default 0; handlers for 267 must allow for that key being absent.
     */
    private static void sendEmptyRegisterResponse(){
        Bundle bundle = new Bundle();
        Message msg = MeshService.getInstance().getHandler().obtainMessage(267);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Re-exports the model number from ExtensionModelInfo so callers need not reach into the
     * internal package.
     */
    public static final int MODEL_NUMBER = ExtensionModelInfo.MODEL_NUMBER;
}
